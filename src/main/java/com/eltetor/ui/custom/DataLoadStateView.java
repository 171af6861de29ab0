/*
 * Overlay that shows one of three load states (a progress bar, a reload image or a tips text) or
 * hides itself altogether. Each public state method picks a VisibleUIType. changeUiVisibleState()
 * then makes exactly that child visible, hides the others and sets the view's own visibility.
 * Clicks on the reload image go to the listener passed to setOnReloadClickListener().
 */
package com.eltetor.ui.custom;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.teldafen.njh.R;

public class DataLoadStateView extends FrameLayout {

    private VisibleUIType currentVisibleUI = VisibleUIType.none;

    private ImageView ivReload;
    private ProgressBar pbLoading;
    private TextView tvLoadedTips;

    public DataLoadStateView(@NonNull Context context) {
        super(context);
        // Every constructor inflates the child views, so the setters can be called right after
        // construction.
        initialize();
    }

    public DataLoadStateView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public DataLoadStateView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    private void initialize() {
        // Adds the layout's children straight into this FrameLayout.
        inflate(getContext(), R.layout.merge_content_load_state, this);
        ivReload = (ImageView) findViewById(R.id.ivReload);
        pbLoading = (ProgressBar) findViewById(R.id.pbLoading);
        tvLoadedTips = (TextView) findViewById(R.id.tvLoadedTips);
    }

    public void setOnReloadClickListener(View.OnClickListener onClickListener) {
        ivReload.setOnClickListener(onClickListener);
    }

    public void onGone() {
        changeUiVisibleState(VisibleUIType.none);
    }

    public void onReLoad() {
        changeUiVisibleState(VisibleUIType.reload);
    }

    public void onLoading() {
        changeUiVisibleState(VisibleUIType.loading);
    }

    public void onLoadedTips() {
        // Default tips text when no message is given.
        tvLoadedTips.setText("无相关内容");
        changeUiVisibleState(VisibleUIType.loadedTips);
    }

    public void onLoadedTips(String text) {
        tvLoadedTips.setText(text);
        changeUiVisibleState(VisibleUIType.loadedTips);
    }

    /**
     * Records the state, then sets all three children and this view in one step, so no two
     * indicators are visible together. The none state hides the whole view.
     */
    private void changeUiVisibleState(VisibleUIType visibleUIType) {
        currentVisibleUI = visibleUIType;
        switch (currentVisibleUI) {
            case loading:
                pbLoading.setVisibility(VISIBLE);
                ivReload.setVisibility(GONE);
                tvLoadedTips.setVisibility(GONE);
                setVisibility(VISIBLE);
                break;
            case reload:
                ivReload.setVisibility(VISIBLE);
                pbLoading.setVisibility(GONE);
                tvLoadedTips.setVisibility(GONE);
                setVisibility(VISIBLE);
                break;
            case none:
                ivReload.setVisibility(GONE);
                pbLoading.setVisibility(GONE);
                tvLoadedTips.setVisibility(GONE);
                setVisibility(GONE);
                break;
            case loadedTips:
                tvLoadedTips.setVisibility(VISIBLE);
                ivReload.setVisibility(GONE);
                pbLoading.setVisibility(GONE);
                setVisibility(VISIBLE);
                break;
            default:
                setVisibility(GONE);
                break;
        }
    }

    /**
     * Gives callers direct access to the tips text, for example for styling. The state methods
     * still overwrite its text and visibility.
     */
    public TextView getTvLoadedTips() {
        return tvLoadedTips;
    }

    private enum VisibleUIType {
        none, loading, reload, loadedTips
    }
}
