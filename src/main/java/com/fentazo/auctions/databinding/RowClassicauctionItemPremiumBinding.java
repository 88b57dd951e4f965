/*
 * Binds the premium auction row and gives the join live auction button's background and the live
 * indicator's text the join auction colour of the bound ColorManager. Dirty bit 0x1 marks a new
 * ColorManager and 0x2 a full invalidation. Setting either bit requests a rebind, and
 * executeBindings snapshots and clears the bits under the lock, then repaints both views from one
 * colour read.
 */
package com.fentazo.auctions.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fentazo.auctions.R;
import com.fentazo.auctions.automation.ColorManager;

/**
 * Binding of layout row_classicauction_item_premium, in the form the data binding compiler
 * generates: the variable colorManager colours the join live auction button and the live
 * indicator text with the join auction colour.
 */
public class RowClassicauctionItemPremiumBinding extends ViewDataBinding {
    /** Id of the variable colorManager (its BR id). */
    public static final int VARIABLE_COLOR_MANAGER = 1;

    private final Button mJoinLiveAuction;
    private final TextView mLiveIndicator;
    private ColorManager mColorManager;
    /**
     * Overwritten in the constructor by invalidateAll, which leaves only bit 0x2 set.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public RowClassicauctionItemPremiumBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.mJoinLiveAuction = root.findViewById(R.id.btnJoinLiveAuction);
        this.mLiveIndicator = root.findViewById(R.id.lblLiveIndicator);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces the bits instead of adding to them; 0x2 alone passes the 0x3 test in
            // executeBindings, so both views repaint.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True while any dirty bit is set, until executeBindings clears them.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Handles only id 1, the colorManager variable, and returns false for any other id so
        // callers can tell it was ignored.
        switch (variableId) {
            case VARIABLE_COLOR_MANAGER:
                setColorManager((ColorManager) variable);
                return true;
        }
        return false;
    }

    public void setColorManager(ColorManager colorManager) {
        this.mColorManager = colorManager;
        synchronized (this) {
            // ORing keeps a pending 0x2 invalidation set while marking the new ColorManager.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(VARIABLE_COLOR_MANAGER);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Taking and zeroing the bits together means a change that arrives while binding marks
            // the binding dirty again and is not lost.
            mDirtyFlags = 0;
        }
        ColorManager colorManager = mColorManager;
        // With no ColorManager the colour stays 0, a transparent ARGB value, so the button
        // background and the indicator text both become invisible.
        int joinAuctionColor = 0;
        if ((dirtyFlags & 0x3L) != 0) {
            if (colorManager != null) {
                joinAuctionColor = colorManager.getJoinAuctionColor();
            }
            // Both views get the same colour in the same pass, so they never show different
            // brandings.
            mJoinLiveAuction.setBackgroundColor(joinAuctionColor);
            mLiveIndicator.setTextColor(joinAuctionColor);
        }
    }
}
