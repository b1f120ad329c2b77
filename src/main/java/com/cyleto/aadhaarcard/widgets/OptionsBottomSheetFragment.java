/*
 * Shows a bottom sheet dialog that lists string options passed in the fragment arguments, with an
 * optional header and a cancel row. onCreateDialog stores the arguments in mData before
 * onCreateView runs initViews, which reads the header and option list from them and hands the list
 * and this fragment to OptionsRecyclerViewAdapter. A tapped row calls setOnOptionSelected, which
 * dismisses the sheet and then passes the label and position to the listener given through
 * setListener. While the fragment is resumed, a global layout listener records the view's nonzero
 * height in mPeekHeight.
 */
package com.cyleto.aadhaarcard.widgets;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.cyleto.aadhaarcard.R;

import java.util.ArrayList;

public class OptionsBottomSheetFragment extends BottomSheetDialogFragment implements View.OnClickListener{
    /**
     * Argument key for the header text. A missing or empty value hides both the header and its
     * separator.
     */
    public static final String EXTRA_HEADERS = "extra_headers";
    /**
     * Argument key for an ArrayList<String> of option labels. Without it no adapter is set, and
     * the list shows no rows.
     */
    public static final String EXTRA_OPTIONS = "extra_options";


    private TextView mHeaderTv;
    private View    mHeaderSeparator;
    private RecyclerView mOptionsRv;
    private TextView     mCancelTv;

    /**
     * Filled in onCreateDialog. A DialogFragment builds its dialog before calling onCreateView, so
     * initViews can already read this field.
     */
    private Bundle mData;
    private BottomSheetDialog dialog;
    private int                 mPeekHeight;

    private OptionSelectionListener mListener;

    private ViewTreeObserver.OnGlobalLayoutListener layoutChangeListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {

            // A height of zero means the view has not been measured yet. Skipping it keeps the
            // last measured value.
            if(getView().getHeight()!=0){
                mPeekHeight = getView().getHeight();
            }
        }
    };

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                setUpBehaviorCallBack();
            }
        });


        mData = getArguments();

        // The window, the root view (onCreateView) and its parent (onResume) are all made
        // transparent, so only the layout's own drawables show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.dialog_options_bottomsheet, parent, false);

        initViews(view);

        view.setBackgroundColor(getResources().getColor(android.R.color.transparent));

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((View)getView().getParent()).setBackgroundColor(getResources().getColor(android.R.color.transparent));
        getView().getViewTreeObserver().addOnGlobalLayoutListener(layoutChangeListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        // This removal matches the add in onResume, so repeated resume and pause cycles do not
        // stack duplicate layout listeners.
        getView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutChangeListener);

    }

    // The callback is created but never attached to the sheet's behavior.
    private void setUpBehaviorCallBack(){

        new BottomSheetBehavior.BottomSheetCallback() {

            @Override
            public void onStateChanged(@NonNull View view, int newState) {

            }

            @Override
            public void onSlide(@NonNull View view, float v) {

            }
        };
    }

    private void initViews(View view) {
        mHeaderTv = view.findViewById(R.id.header_tv);
        mHeaderSeparator = view.findViewById(R.id.header_seprator);
        mOptionsRv = view.findViewById(R.id.options_rv);
        mCancelTv = view.findViewById(R.id.cancel_tv);
        mCancelTv.setOnClickListener(this);

        mOptionsRv.setLayoutManager(new LinearLayoutManager(view.getContext()));

        if(mData != null) {
            final String headers = mData.getString(EXTRA_HEADERS);
            // Both null and "" take the else branch and collapse the header area.
            if(headers!=null && headers.length() > 0){
                mHeaderTv.setText(headers);
            }else {
                mHeaderTv.setVisibility(View.GONE);
                mHeaderSeparator.setVisibility(View.GONE);
            }

            final ArrayList<String> mOptionsList = mData.getStringArrayList(EXTRA_OPTIONS);
            if(mOptionsList != null) {
                final OptionsRecyclerViewAdapter adapter = new OptionsRecyclerViewAdapter(mOptionsList, this);
                mOptionsRv.setAdapter(adapter);
            }
        }

    }

    @Override
    public void onClick(View view) {
        // Only the cancel row is registered with this listener. Option rows set their own click
        // listeners in the adapter.
        if(view == mCancelTv) {
            dismiss();
        }
    }

    /**
     * Called by adapter rows. The arguments are passed on to the listener in reverse order, as
     * (option, pos). The sheet is dismissed first, so the listener runs after the close has been
     * requested.
     */
    public void setOnOptionSelected(int position, String optionString) {
        dismiss();
        if(mListener!=null){
            mListener.onItemSelected(optionString, position);
        }
    }

    public void setListener(OptionSelectionListener mListener) {
        this.mListener = mListener;
    }

    /**
     * Receives the chosen label and its index in the EXTRA_OPTIONS list.
     */
    public interface OptionSelectionListener {
        public void onItemSelected(String option, int pos);
    }
}
