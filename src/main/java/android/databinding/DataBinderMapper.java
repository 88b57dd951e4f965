package android.databinding;

import android.view.View;

import com.fentazo.auctions.R;
import com.fentazo.auctions.databinding.RowClassicauctionItemBinding;
import com.fentazo.auctions.databinding.RowClassicauctionItemPremiumBinding;

/**
 * Written by hand in the form the data binding compiler generates (no Android Gradle plugin
 * here): maps the app's binding layouts to their binding classes for DataBindingUtil.
 */
class DataBinderMapper {
    /**
     * Read by the binding library as the lowest API level the bindings were made for.
     */
    static int TARGET_MIN_SDK = 16;

    /**
     * Indexed by BR id: 0 is "_all" and 1 is "colorManager", matching VARIABLE_COLOR_MANAGER in
     * both row bindings.
     */
    private static final String[] BR_NAMES = {"_all", "colorManager"};

    public DataBinderMapper() {
    }

    /**
     * Null for any layout not listed here, so only the two auction row layouts get bindings.
     */
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        switch (layoutId) {
            case R.layout.row_classicauction_item:
                return new RowClassicauctionItemBinding(bindingComponent, view);
            case R.layout.row_classicauction_item_premium:
                return new RowClassicauctionItemPremiumBinding(bindingComponent, view);
        }
        return null;
    }

    ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // Always null, so no binding is made from several root views.
        return null;
    }

    int getLayoutId(String tag) {
        // Always 0, whatever the tag.
        return 0;
    }

    public String convertBrIdToString(int id) {
        // Ids outside the table give null instead of throwing.
        if (id < 0 || id >= BR_NAMES.length) {
            return null;
        }
        return BR_NAMES[id];
    }
}
