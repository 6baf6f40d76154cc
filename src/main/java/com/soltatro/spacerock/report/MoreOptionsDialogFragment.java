/*
 * Shows the post options dialog: a title-less list of options whose taps run the view model's
 * selectOption command. onViewCreated attaches the adapter and binds the view model's delete,
 * cancel and report actions. Each of these dismisses the dialog, and delete first tells the
 * listener fragment which position was removed. onStart builds the initialize parameters from the
 * arguments Bundle, so the fragment must be created with arguments holding the user, delete and
 * report entity keys, the streamType tag and the position.
 */
package com.soltatro.spacerock.report;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.inject.Inject;
import com.soltatro.android.graphics.TypefaceProvider;
import com.soltatro.android.mvvm.Binder;
import com.soltatro.android.mvvm.BinderFactory;
import com.soltatro.android.mvvm.ViewLogic;
import com.soltatro.android.mvvm.bindings.AdapterViewEvent;
import com.soltatro.spacerock.R;
import com.soltatro.spacerock.stream.MoreOptionsIntializeParameters;

import roboguice.fragment.RoboDialogFragment;
import roboguice.inject.InjectView;

public class MoreOptionsDialogFragment extends RoboDialogFragment {
    @Inject private MoreOptionsDialogViewModel viewModel;
    @InjectView(R.id.stream_filter_list) private ListView optionsList;
    public OnMoreOptionSelectedListner moreOptionsSelected;

    @Inject private BinderFactory binderFactory;
    @Inject private TypefaceProvider typefaceProvider;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setStyle has to run before the dialog is created, hence before super.onCreate.
        setStyle(STYLE_NO_TITLE, 0); // disable dialog title
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.stream_filter_dialog, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated because RoboGuice fills the injected optionsList during
        // that call.
        optionsList.setAdapter(new MoreOptionsAdapter(getActivity(), viewModel.options, typefaceProvider));
        bind();
    }

    private void bind(){
        Binder binder = binderFactory.createForFragment(this);
        // A row click runs selectOption, whose Integer parameter indexes the view model's options.
        binder.bindCommand(optionsList, AdapterViewEvent.ON_ITEM_CLICK, viewModel.selectOption, null);

        binder.bindViewAction(viewModel.delete, new ViewLogic<Void, Void>() {

            @Override
            public Void execute(Void parameter) {
                // The listener is told about the deletion before the dialog closes.
                deletePost();
                dismiss();
                return null;
            }
        });

        binder.bindViewAction(viewModel.cancel, new ViewLogic<Void, Void>(){
            @Override
            public Void execute(Void param) {
                dismiss();
                return null;
            }
        });
        
        binder.bindViewAction(viewModel.report, new ViewLogic<Void, Void>(){
            @Override
            public Void execute(Void param) {
                dismiss();
                return null;
            }
        });

        // The listener is the activity's fragment tagged with the "streamType" (the home or the
        // profile screen) and may stay null. A fragment under that tag that is not an
        // OnMoreOptionSelectedListner ends in a ClassCastException.
        try{
            moreOptionsSelected = (OnMoreOptionSelectedListner)getActivity().getSupportFragmentManager().findFragmentByTag(getArguments().getString("streamType"));
            if(moreOptionsSelected != null){
                Log.v("Fragment", "not null");
            } else {
                Log.v("Fragment", "null");
            }
            
        } catch (ClassCastException e) {
            throw new ClassCastException("Stream not found");
        }
        
    }

    @Override
    public void onStart() {
        super.onStart();
        Bundle args = getArguments();
        String userKey = args.getString("userEntityKey");
        String deleteParam = args.getString("deleteEntityKey");
        String reportParam = args.getString("reportEntityKey");
        // Missing keys come back from the Bundle as null. A null user key never matches the
        // session profile, so the dialog then offers Report.
        MoreOptionsIntializeParameters parameter = new MoreOptionsIntializeParameters(userKey, deleteParam, reportParam);
        viewModel.initialize.execute(parameter);
        
    }

    private void deletePost(){
        // Without a listener the deletion has still been sent by the view model; only the stream
        // fragment is not told.
        if (moreOptionsSelected != null) {
            moreOptionsSelected.onPostDeleted(getArguments().getInt("position"));
        }
    }

    public interface OnMoreOptionSelectedListner{
        /**
         * Receives the position argument of the post that was deleted.
         */
        public void onPostDeleted(int position);
    }
    
}
