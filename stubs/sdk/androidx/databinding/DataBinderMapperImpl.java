// Stand-in for the data-binding mapper the build plugin generates into an app (androidx.databinding.DataBinderMapperImpl;
// the plugin and its runtime are not served): the app's two data-binding layouts and their binding classes.
package androidx.databinding;

import android.view.View;

import com.pelralia.rinnai.furnace.R;
import com.pelralia.rinnai.furnace.databinding.FragmentClientItemBindingImpl;
import com.pelralia.rinnai.furnace.databinding.FragmentClientListBindingImpl;

public class DataBinderMapperImpl extends DataBinderMapper {
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        if (layoutId == R.layout.fragment_client_list) return new FragmentClientListBindingImpl(bindingComponent, view);
        if (layoutId == R.layout.fragment_client_item) return new FragmentClientItemBindingImpl(bindingComponent, view);
        throw new IllegalArgumentException("no data binding for layout " + layoutId);
    }
}
