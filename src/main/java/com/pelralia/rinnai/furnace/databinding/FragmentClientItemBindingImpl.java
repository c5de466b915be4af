/*
 * Fills one client-item layout from a WaterDispenserProject bean. setCview stores the bean and
 * marks dirty bit 0x1, while invalidateAll marks bit 0x2, and both request a rebind.
 * executeBindings later takes and clears the flags under the lock and reads the bean. It then
 * formats the total, service-end, error and filter counts through string resources, picks a
 * highlight or a default text color for each of the last three depending on whether it is above
 * zero, and writes everything to the views. The constructor maps the inflated views into a
 * twelve-slot array before any of this runs.
 */
package com.pelralia.rinnai.furnace.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class FragmentClientItemBindingImpl extends FragmentClientItemBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views located by id rather than by binding tag: mapBindings stores them at slots 10 and 11,
     * which the constructor passes on as the ImageView and the LinearLayout.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(2131296385, 10);
        sViewsWithIds.put(2131297622, 11);
    }
    // views
    @NonNull
    private final android.widget.TextView mboundView6;
    @NonNull
    private final android.widget.TextView mboundView7;
    @NonNull
    private final android.widget.TextView mboundView8;
    @NonNull
    private final android.widget.TextView mboundView9;

    /**
     * Inflation entry point: mapBindings walks the root and returns a twelve-slot array, with
     * slots 0 to 9 holding tagged views and slots 10 and 11 the id-mapped ones from sViewsWithIds.
     */
    public FragmentClientItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    /**
     * Passes a local field count of 0 because this binding observes no fields. Slot 0 is the root
     * ConstraintLayout, and slots 6 to 9 are unnamed text views kept only in this class for the
     * count texts.
     */
    private FragmentClientItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[10]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.LinearLayout) bindings[11]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            );
        // The binding tags were only needed by mapBindings to locate views, so they are cleared
        // once each view is held in a field.
        this.caddress.setTag(null);
        this.cinfo.setTag(null);
        this.cname.setTag(null);
        this.ctype.setTag(null);
        this.mboundView6 = (android.widget.TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (android.widget.TextView) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (android.widget.TextView) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (android.widget.TextView) bindings[9];
        this.mboundView9.setTag(null);
        this.pname.setTag(null);
        this.test.setTag(null);
        // Links this binding to the root view so the binding can be looked up from it later.
        setRootTag(root);
        // Field initializers have already set every dirty bit; invalidateAll narrows that to 0x2
        // and schedules the first full bind.
        invalidateAll();
    }

    /**
     * Replaces the pending bits with 0x2 rather than adding to them. Because executeBindings tests
     * the mask 0x3, the next pass rewrites every view.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    /**
     * Reports true while any dirty bit is set, from construction or a setter call until
     * executeBindings clears them.
     */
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
     * Accepts null, in which case executeBindings writes null texts and formats the count texts
     * with 0, using default colors. Property id 1 is the same id that setVariable dispatches on.
     */
    @Override
    public void setCview(@Nullable com.pelralia.rinnai.furnace.bean.WaterDispenserProject Cview) {
        this.mCview = Cview;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    /**
     * Only variable id 1 is handled. Any other id returns false and leaves the binding unchanged,
     * while a value of the wrong type fails on the cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (1 == variableId) {
            setCview((com.pelralia.rinnai.furnace.bean.WaterDispenserProject) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Always false: with a local field count of 0 nothing is registered, so no field change can
     * require a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Copies and zeroes mDirtyFlags inside the lock, so a setCview arriving during binding sets
     * fresh bits and schedules another pass instead of being lost.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.pelralia.rinnai.furnace.bean.WaterDispenserProject Cview = mCview;
        java.lang.String cviewTotalmboundView6AndroidStringTotalCviewTotal = null;
        java.lang.String cviewName = null;
        boolean cviewErrorCountInt0JavaLangObjectErrorCount = false;
        boolean cviewServiceEndTimeCountJavaLangObjectServiceEndTimeCount = false;
        java.lang.String cviewGetServiceEndTimeCountInt0 = null;
        int cviewErrorCountInt0 = 0;
        int cviewServiceEndTimeCountInt0 = 0;
        boolean cviewFilterCountInt0JavaLangObjectFilterCount = false;
        int cviewFilterCountInt0 = 0;
        java.lang.String cviewCustomerName = null;
        java.lang.String cviewTypeName = null;
        java.lang.String cviewGetFilterCountInt0 = null;
        java.lang.String cviewAddress = null;
        int cviewTypeInfoColor7 = 0;
        int cviewInfoColor8 = 0;
        int cviewTypeInfoColor9 = 0;
        int cviewTotal = 0;
        java.lang.String cviewInfo = null;
        java.lang.String cviewGetErrorCountInt0 = null;

        // Either a new bean (0x1) or a full invalidation (0x2) recomputes every value from
        // scratch.
        if ((dirtyFlags & 0x3L) != 0) {

                // With a null bean every string stays null and every count stays 0, so the count
                // texts below are still formatted, with 0.
                if (Cview != null) {
                    // read Cview.name
                    cviewName = Cview.getName();
                    // read Cview.info
                    cviewInfo = Cview.getInfo();
                    // read Cview.errorCount
                    cviewErrorCountInt0 = Cview.getErrorCount();
                    // read Cview.serviceEndTimeCount
                    cviewServiceEndTimeCountInt0 = Cview.getServiceEndTimeCount();
                    // read Cview.filterCount
                    cviewFilterCountInt0 = Cview.getFilterCount();
                    // read Cview.customerName
                    cviewCustomerName = Cview.getCustomerName();
                    // read Cview.typeName
                    cviewTypeName = Cview.getTypeName();
                    // read Cview.address
                    cviewAddress = Cview.getAddress();
                    // read Cview.total
                    cviewTotal = Cview.getTotal();
                }

                // error count text
                cviewGetErrorCountInt0 = mboundView8.getResources().getString(2131886258, cviewErrorCountInt0);
                // read (Cview.errorCount > 0)
                cviewErrorCountInt0JavaLangObjectErrorCount = (cviewErrorCountInt0) > (0);
                // read (Cview.serviceEndTimeCount > 0)
                cviewServiceEndTimeCountJavaLangObjectServiceEndTimeCount = (cviewServiceEndTimeCountInt0) > (0);
                // service end time count text
                cviewGetServiceEndTimeCountInt0 = mboundView7.getResources().getString(2131886257, cviewServiceEndTimeCountInt0);
                // read (Cview.filterCount > 0)
                cviewFilterCountInt0JavaLangObjectFilterCount = (cviewFilterCountInt0) > (0);
                // filter count text
                cviewGetFilterCountInt0 = mboundView9.getResources().getString(2131886256, cviewFilterCountInt0);
                // total count text
                cviewTotalmboundView6AndroidStringTotalCviewTotal = mboundView6.getResources().getString(2131886255, cviewTotal);
            // Bits 0x80/0x40, 0x20/0x10 and 0x8/0x4 record which branch each of the three count
            // tests took. They are added only to the local copy, and the write step below tests
            // only 0x3.
            if((dirtyFlags & 0x3L) != 0) {
                if(cviewErrorCountInt0JavaLangObjectErrorCount) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(cviewServiceEndTimeCountJavaLangObjectServiceEndTimeCount) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(cviewFilterCountInt0JavaLangObjectFilterCount) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }

                // highlight color for a positive count, default color otherwise
                cviewInfoColor8 = cviewErrorCountInt0JavaLangObjectErrorCount ? getColorFromResource(mboundView8, 2131099781) : getColorFromResource(mboundView8, 2131100313);
                // The same rule applies to the service-end count on mboundView7: a count of 2
                // gives the highlight color, while 0 or a negative count gives the default one.
                cviewTypeInfoColor7 = cviewServiceEndTimeCountJavaLangObjectServiceEndTimeCount ? getColorFromResource(mboundView7, 2131099781) : getColorFromResource(mboundView7, 2131100313);
                // The same rule applies again to the filter count on mboundView9, with the test
                // count > 0.
                cviewTypeInfoColor9 = cviewFilterCountInt0JavaLangObjectFilterCount ? getColorFromResource(mboundView9, 2131099781) : getColorFromResource(mboundView9, 2131100313);
        }
        // Writes every view in one block; on each colored count view the color is set just before
        // its text.
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.caddress, cviewAddress);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.cinfo, cviewInfo);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.cname, cviewCustomerName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.ctype, cviewTypeName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView6, cviewTotalmboundView6AndroidStringTotalCviewTotal);
            this.mboundView7.setTextColor(cviewTypeInfoColor7);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView7, cviewGetServiceEndTimeCountInt0);
            this.mboundView8.setTextColor(cviewInfoColor8);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView8, cviewGetErrorCountInt0);
            this.mboundView9.setTextColor(cviewTypeInfoColor9);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView9, cviewGetFilterCountInt0);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.pname, cviewName);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
