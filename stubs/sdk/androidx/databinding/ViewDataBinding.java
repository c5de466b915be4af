// Stand-in for the AndroidX data-binding runtime (androidx.databinding:databinding-runtime, not served by the registry):
// the members the app's generated bindings (FragmentClientList/ItemBinding(Impl)) call. Views are found as the real
// runtime does (root tag "layout/..." = index 0, tag "binding_N" = index N, ids from viewsWithIds); pending bindings
// run on the root's next frame; LiveData fields are observed with the lifecycle owner.
package androidx.databinding;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.viewbinding.ViewBinding;

/**
 * Holds the root view, the LiveData registrations and a pending-rebind flag. When a LiveData
 * observer fires and onFieldChange returns true, it posts one executeBindings on the root view.
 */
public abstract class ViewDataBinding implements ViewBinding {
    private final View mRoot;
    private LifecycleOwner mLifecycleOwner;
    private boolean mPendingRebind = false;
    private final SparseArray<LiveData<?>> mLiveData = new SparseArray<>();
    private final SparseArray<Observer<Object>> mObservers = new SparseArray<>();
    private final Runnable mRebindRunnable = () -> {
        mPendingRebind = false;
        executePendingBindings();
    };

    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        mRoot = root;
    }

    public static class IncludedLayouts {
        public IncludedLayouts(int bindingCount) {
        }
    }

    @Override
    public View getRoot() {
        return mRoot;
    }

    public abstract void invalidateAll();

    public abstract boolean hasPendingBindings();

    public abstract boolean setVariable(int variableId, Object value);

    protected abstract boolean onFieldChange(int localFieldId, Object object, int fieldId);

    protected abstract void executeBindings();

    /**
     * Runs executeBindings every time, even when hasPendingBindings is false; the library's
     * version returns early when nothing is pending.
     */
    public void executePendingBindings() {
        executeBindings();
    }

    protected void requestRebind() {
        if (mPendingRebind) return;
        mPendingRebind = true;
        mRoot.post(mRebindRunnable);
    }

    /**
     * Does nothing here; the library's ViewDataBinding extends BaseObservable and notifies
     * registered property callbacks.
     */
    public void notifyPropertyChanged(int fieldId) {
    }

    protected void setRootTag(View view) {
    }

    public LifecycleOwner getLifecycleOwner() {
        return mLifecycleOwner;
    }

    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        for (int i = 0; i < mLiveData.size(); i++) {
            mLiveData.valueAt(i).removeObserver(mObservers.valueAt(i));
            if (lifecycleOwner != null) mLiveData.valueAt(i).observe(lifecycleOwner, mObservers.valueAt(i));
        }
        mLifecycleOwner = lifecycleOwner;
    }

    @SuppressWarnings("unchecked")
    protected boolean updateLiveDataRegistration(int localFieldId, LiveData<?> observable) {
        LiveData<Object> old = (LiveData<Object>) mLiveData.get(localFieldId);
        if (old == observable) return false;
        if (old != null) old.removeObserver(mObservers.get(localFieldId));
        mLiveData.remove(localFieldId);
        mObservers.remove(localFieldId);
        if (observable == null) return true;
        Observer<Object> observer = value -> {
            if (onFieldChange(localFieldId, observable, 0)) requestRebind();
        };
        mLiveData.put(localFieldId, observable);
        mObservers.put(localFieldId, observer);
        if (mLifecycleOwner != null) ((LiveData<Object>) observable).observe(mLifecycleOwner, observer);
        return true;
    }

    protected static int getColorFromResource(View view, int resourceId) {
        return ContextCompat.getColor(view.getContext(), resourceId);
    }

    @SuppressWarnings("unchecked")
    protected static <T extends ViewDataBinding> T inflateInternal(LayoutInflater inflater, int layoutId,
                                                                   ViewGroup parent, boolean attachToRoot,
                                                                   Object bindingComponent) {
        View root = inflater.inflate(layoutId, parent, attachToRoot);
        if (attachToRoot && parent != null) root = parent.getChildAt(parent.getChildCount() - 1);
        return (T) new DataBinderMapperImpl().getDataBinder((DataBindingComponent) bindingComponent, root, layoutId);
    }

    /**
     * The IncludedLayouts argument is ignored, so views of included layouts are never set up as
     * nested bindings.
     */
    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root, int numBindings,
                                          IncludedLayouts includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        mapBindings(root, bindings, viewsWithIds, true);
        return bindings;
    }

    private static void mapBindings(View view, Object[] bindings, SparseIntArray viewsWithIds, boolean isRoot) {
        Object tag = view.getTag();
        int index = -1;
        if (tag instanceof String) {
            String t = (String) tag;
            if (isRoot && t.startsWith("layout")) index = 0;
            else if (t.startsWith("binding_")) index = Integer.parseInt(t.substring("binding_".length()));
        }
        if (index < 0 && viewsWithIds != null && view.getId() != View.NO_ID) index = viewsWithIds.get(view.getId(), -1);
        if (index >= 0 && index < bindings.length && bindings[index] == null) bindings[index] = view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) mapBindings(group.getChildAt(i), bindings, viewsWithIds, false);
        }
    }
}
