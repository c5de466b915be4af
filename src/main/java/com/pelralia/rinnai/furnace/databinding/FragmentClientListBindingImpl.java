/*
 * Shows, in filterAreaText, the name of the area held in a ClientViewModel's filterArea LiveData.
 * Three dirty bits drive rebinding: 0x1 when that LiveData's value changes, 0x2 when setCvm
 * supplies a view model, and 0x4 on invalidateAll. executeBindings takes and clears the flags and
 * re-registers the observer in slot 0 on the view model's current LiveData. It then follows the
 * chain from LiveData to value to name, stopping at the first null. LiveData changes arrive
 * through onFieldChange.
 */
package com.pelralia.rinnai.furnace.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class FragmentClientListBindingImpl extends FragmentClientListBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to bindings-array slots 3 to 11; slot 3 is the root of the included search
     * layout.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(2131297512, 3);
        sViewsWithIds.put(2131296788, 4);
        sViewsWithIds.put(2131296790, 5);
        sViewsWithIds.put(2131296791, 6);
        sViewsWithIds.put(2131297407, 7);
        sViewsWithIds.put(2131297402, 8);
        sViewsWithIds.put(2131296770, 9);
        sViewsWithIds.put(2131296345, 10);
        sViewsWithIds.put(2131296656, 11);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView1;
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public FragmentClientListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    /**
     * Uses one local field slot, for the filterArea LiveData. When slot 3 is empty, the search
     * layout binding is passed as null.
     */
    private FragmentClientListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (android.widget.FrameLayout) bindings[10]
            , (android.widget.FrameLayout) bindings[11]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (androidx.recyclerview.widget.RecyclerView) bindings[8]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[7]
            , (bindings[3] != null) ? com.pelralia.rinnai.furnace.databinding.ViewSearchLayoutBinding.bind((android.view.View) bindings[3]) : null
            );
        this.filterAreaText.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Sets only bit 0x4, which lies inside the 0x7 mask, so the next pass rebinds fully.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Property id 2 matches the id that setVariable accepts. A null view model is allowed and
     * leads to an empty area text.
     */
    @Override
    public void setCvm(@Nullable com.pelralia.rinnai.commercial.waterdispenser.ClientViewModel Cvm) {
        this.mCvm = Cvm;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (2 == variableId) {
            setCvm((com.pelralia.rinnai.commercial.waterdispenser.ClientViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Slot 0 is the only slot registered, by updateLiveDataRegistration in executeBindings.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeCvmFilterArea((androidx.lifecycle.MutableLiveData<com.pelralia.rinnai.furnace.db.entity.AreaEntity>) object, fieldId);
        }
        return false;
    }
    /**
     * fieldId 0 means the LiveData's value itself changed. Marking bit 0x1 and returning true
     * makes the base class schedule a rebind, while any other field id is ignored.
     */
    private boolean onChangeCvmFilterArea(androidx.lifecycle.MutableLiveData<com.pelralia.rinnai.furnace.db.entity.AreaEntity> CvmFilterArea, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.pelralia.rinnai.commercial.waterdispenser.ClientViewModel Cvm = mCvm;
        androidx.lifecycle.MutableLiveData<com.pelralia.rinnai.furnace.db.entity.AreaEntity> cvmFilterArea = null;
        com.pelralia.rinnai.furnace.db.entity.AreaEntity cvmFilterAreaGetValue = null;
        java.lang.String cvmFilterAreaGetName = null;

        if ((dirtyFlags & 0x7L) != 0) {

                    if (Cvm != null) {
                        // read Cvm.filterArea
                        cvmFilterArea = Cvm.getFilterArea();
                    }

                    // Runs even when the LiveData is null, so an observer left on a previous view
                    // model's LiveData is removed. The observer only delivers updates while the
                    // binding has a lifecycle owner.
                    updateLiveDataRegistration(0, cvmFilterArea);


                    if (cvmFilterArea != null) {
                        // read Cvm.filterArea.getValue()
                        cvmFilterAreaGetValue = cvmFilterArea.getValue();
                    }


                    // An unset LiveData value or a null entity leaves the name null, which empties
                    // the text.
                    if (cvmFilterAreaGetValue != null) {
                        // read Cvm.filterArea.getValue().getName()
                        cvmFilterAreaGetName = cvmFilterAreaGetValue.getName();
                    }
        }
        if ((dirtyFlags & 0x7L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.filterAreaText, cvmFilterAreaGetName);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
