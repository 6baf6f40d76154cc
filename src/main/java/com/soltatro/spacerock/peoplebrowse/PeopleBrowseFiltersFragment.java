/*
 * Shows a modal dialog where the user picks an age range, a gender and a profile role, and then
 * starts a browse. The dialog shares the PeopleBrowseViewModel of the people browse screen.
 * onStart copies the view model's current filter values into the widgets. The start button packs
 * the widget values into a PeopleBrowseFilters and passes it to the view model's filterProfiles
 * command. The role picker is a ListPopupWindow fed from the view model's availableProfileRoles
 * list, and every dismissal runs checkResetFilters.
 */
package com.soltatro.spacerock.peoplebrowse;

import android.content.DialogInterface;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListPopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.inject.Inject;
import com.soltatro.android.Func;
import com.soltatro.android.graphics.TypefaceProvider;
import com.soltatro.android.mvvm.Binder;
import com.soltatro.android.mvvm.BinderFactory;
import com.soltatro.android.mvvm.ViewEvent;
import com.soltatro.spacerock.R;
import com.soltatro.spacerock.views.RangeSeekBar;

import roboguice.fragment.RoboDialogFragment;
import roboguice.inject.InjectView;

public class PeopleBrowseFiltersFragment extends RoboDialogFragment
{
    @InjectView(R.id.people_browse_title) private TextView peopleBrowseTitle;
    @InjectView(R.id.all_button) private RadioButton allButton;
    @InjectView(R.id.male_button) private RadioButton maleButton;
    @InjectView(R.id.female_button) private RadioButton femaleButton;
    @InjectView(R.id.profile_role) private RelativeLayout profileRole;
    @InjectView(R.id.profile_role_text) private TextView profileRoleText;
    @InjectView(R.id.browse_start_button) private Button browseStartButton;
    @InjectView(R.id.browse_min) private TextView browseMin;
    @InjectView(R.id.browse_max) private TextView browseMax;
    @InjectView(R.id.gender) private RadioGroup genderRadioGroup;
    @InjectView(R.id.agerange_seekbar) private RangeSeekBar ageRangeSeekbar;

    @Inject private BinderFactory binderFactory;
    @Inject private TypefaceProvider typefaceProvider;

    /**
     * Built in onViewCreated and reused every time the role picker opens. It is shown when the
     * profileRole layout is clicked and dismissed after a choice.
     */
    private ListPopupWindow profileRoleDropdown;
    private PeopleBrowseViewModel viewModel;

    /**
     * Use this factory rather than the constructor. viewModel is set here, or in onCreate when the
     * system recreates the dialog, and every lifecycle method dereferences it.
     */
    public static PeopleBrowseFiltersFragment newInstance(PeopleBrowseViewModel viewModel)
    {
        PeopleBrowseFiltersFragment filtersFragment = new PeopleBrowseFiltersFragment();
        filtersFragment.viewModel = viewModel;
        return filtersFragment;
    }

    //region Fragment events
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // A dialog that the system recreates is built without the factory; its view model is the
        // people browse screen's own.
        if (viewModel == null)
        {
            viewModel = ((PeopleBrowseFragment) getParentFragment()).viewModel;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.peoplebrowse_filters, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        Typeface thin = typefaceProvider.getTypeface("Thin.ttf");
        final Typeface regular = typefaceProvider.getTypeface("Regular.ttf");
        Typeface medium = typefaceProvider.getTypeface("Medium.ttf");

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Touches outside the dialog do not close it, so it closes only through dismiss or cancel,
        // and both reach onDismiss.
        getDialog().setCanceledOnTouchOutside(false);

        peopleBrowseTitle.setTypeface(thin);
        allButton.setTypeface(regular);
        maleButton.setTypeface(regular);
        femaleButton.setTypeface(regular);
        profileRoleText.setTypeface(regular);
        browseStartButton.setTypeface(medium);
        browseMin.setTypeface(regular);
        browseMax.setTypeface(regular);

        profileRoleDropdown = new ListPopupWindow(getActivity());
        profileRoleDropdown.setBackgroundDrawable(getResources().getDrawable(R.drawable.dropdown));

        // The same list backs this adapter and the lookup in onItemClick, so a position from the
        // popup indexes the matching role string. Each row view gets the regular typeface as it is
        // created or recycled.
        profileRoleDropdown.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.white_list_item, viewModel.availableProfileRoles.getList()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent)
            {
                TextView view = (TextView)super.getView(position, convertView, parent);
                view.setTypeface(regular);
                return view;
            }
        });

        profileRoleDropdown.setAnchorView(profileRole);
        profileRoleDropdown.setModal(true);

        // The padding of the dropdown background is read so the popup can be shifted by it. Moving
        // left by padding.left and up by padding.top aligns the list with the anchor's left edge,
        // and the vertical offset is then nudged down 5 pixels.
        Rect padding = new Rect();
        profileRoleDropdown.getBackground().getPadding(padding);
        final int paddingLeft = padding.left;
        final int paddingRight = padding.right;
        final int paddingTop = padding.top;

        profileRoleDropdown.setVerticalOffset(-paddingTop + 5);
        profileRoleDropdown.setHorizontalOffset(-paddingLeft);

        profileRole.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The height is 229 dp converted to pixels, for example 229 * 2.0 = 458 at density
                // 2.0. The width adds both side paddings back, so the popup's content spans the
                // anchor's width.
                float density = getResources().getDisplayMetrics().density;
                profileRoleDropdown.setHeight((Math.round(229 * density)));
                profileRoleDropdown.setWidth(profileRole.getWidth() + paddingLeft + paddingRight);
                profileRoleDropdown.show();
                // The list view exists only once the popup is shown, so the divider and list
                // padding are set after show(). The divider is one dp high, rounded, and the list
                // gets 3 pixels of padding at the top and bottom.
                profileRoleDropdown.getListView().setDivider(getResources().getDrawable(R.drawable.peoplebrowse_divider));
                profileRoleDropdown.getListView().setDividerHeight(Math.round(density));
                profileRoleDropdown.getListView().setPadding(0, 3, 0, 3);
            }
        });

        profileRoleDropdown.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Only the label changes here; the view model receives the role when the start
                // button builds its filters.
                String profileRole = viewModel.availableProfileRoles.getList().get(position);
                profileRoleText.setText(profileRole);
                profileRoleDropdown.dismiss();
            }
        });

        Binder binder = binderFactory.createForFragment(this);

        // The Func runs at click time, so the filters reflect whatever the widgets show at that
        // moment. The gender is the raw checked radio button id, or -1 when none is checked, and
        // PeopleBrowseMapper.mapGender turns -1 into All, as it does any id other than the male or
        // female button.
        binder.bindCommand(R.id.browse_start_button, ViewEvent.ON_CLICK, viewModel.filterProfiles, new Func<PeopleBrowseFilters>()
        {
            @Override
            public PeopleBrowseFilters run()
            {
                PeopleBrowseFilters filters = new PeopleBrowseFilters(
                    ageRangeSeekbar.getSelectedMin(),
                    ageRangeSeekbar.getSelectedMax(),
                    genderRadioGroup.getCheckedRadioButtonId(),
                    profileRoleText.getText().toString());
                return filters;
            }
        });
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // Each start reloads the widgets from the view model. Changes made in a dialog that was
        // closed without pressing start are therefore overwritten by the view model's values when
        // the dialog starts again.
        genderRadioGroup.check(viewModel.genderButtonId.getValue());
        profileRoleText.setText(viewModel.profileRole.getValue());

        // The seek bar's bounds are fixed at 18 to 50 before the thumbs are placed at the view
        // model's minimum and maximum ages.
        ageRangeSeekbar.setRangeValues(18, 50);
        ageRangeSeekbar.setInitalValues(viewModel.minAge.getValue(), viewModel.maxAge.getValue());
    }
    //endregion

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        super.onDismiss(dialog);

        // Runs with a null argument on every dismissal, whatever closed the dialog.
        viewModel.checkResetFilters.execute(null);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Paired with the createForFragment call in onViewCreated.
        binderFactory.undo();
    }
}
