/*
 * Registers, with Guice multibindings, which binding implementation handles each view type or view
 * property. It builds four injectable maps: scalar bindings keyed by view class, extended scalar
 * bindings keyed by a property-and-view-class pair, list bindings keyed by view class, and command
 * bindings keyed by view class. Each block creates one MapBinder and fills it, and no block
 * depends on another, so their order does not matter. No duplicate permission is set, so adding a
 * key that already exists in the same map makes Guice fail when the injector is built.
 */
package com.soltatro.android.mvvm.bindings;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.google.inject.Binder;
import com.google.inject.multibindings.MapBinder;
import com.soltatro.android.mvvm.CommandBinding;
import com.soltatro.android.mvvm.ListPropertyBinding;
import com.soltatro.android.mvvm.PropertyBindingKey;
import com.soltatro.android.mvvm.ScalarPropertyBinding;
import com.soltatro.android.mvvm.ScalarPropertyBindingEx;
import com.soltatro.android.mvvm.ViewProperty;

import java.lang.reflect.Type;

/**
 * Holds no state; all its work happens in configure when Guice installs the module.
 */
public final class MvvmBindingsModule implements com.google.inject.Module {	
	
	@Override
	public void configure(Binder binder) {
		{
			// Keys are java.lang.reflect.Type rather than Class, so anything reading this map must
			// look up with equal Type objects; the Class literals registered here are Types.
			MapBinder<Type, ScalarPropertyBinding> bindings = 
				MapBinder.newMapBinder(binder, Type.class, ScalarPropertyBinding.class);
			
			bindings.addBinding(Spinner.class).to(SpinnerBinding.class);
			bindings.addBinding(CheckBox.class).to(CheckBoxBinding.class);
			// Map keys match exactly, so the CheckBox and TextView entries are separate even
			// though CheckBox is a TextView subclass.
			bindings.addBinding(TextView.class).to(TextViewBinding.class);
		}
		
		{
			// Each key pairs a ViewProperty constant with the view class it applies to, so the
			// same property on different view types can map to different implementations.
			MapBinder<PropertyBindingKey, ScalarPropertyBindingEx> bindings = 
				MapBinder.newMapBinder(binder, PropertyBindingKey.class, ScalarPropertyBindingEx.class);
			
			// The generic properties from here to VISIBILITY are all keyed on View.class, so one
			// implementation serves each of them for any widget.
			bindings.addBinding(
					new PropertyBindingKey(ViewProperty.ALPHA, View.class))
					.to(AlphaPropertyBinding.class);
			
			bindings.addBinding(
					new PropertyBindingKey(ViewProperty.BACKGROUND_COLOR, View.class))
					.to(BackgroundColorPropertyBinding.class);
			
			bindings.addBinding(
					new PropertyBindingKey(ViewProperty.BACKGROUND_RESOURCE, View.class))
					.to(BackgroundResourcePropertyBinding.class);
					
			bindings.addBinding( 
					new PropertyBindingKey(ViewProperty.CONTENT_DESCRIPTION, View.class))
					.to(ContentDescriptionPropertyBinding.class);
			
			bindings.addBinding(
					new PropertyBindingKey(ViewProperty.ENABLED, View.class))
					.to(EnabledPropertyBinding.class);
			
			bindings.addBinding(
					new PropertyBindingKey(ViewProperty.FOCUSABLE, View.class))
					.to(FocusablePropertyBinding.class);
			
			bindings.addBinding(
					new PropertyBindingKey(ViewProperty.PRESSED, View.class))
					.to(PressedPropertyBinding.class);
			
			bindings.addBinding(
					new PropertyBindingKey(ViewProperty.SELECTED, View.class))
					.to(SelectedPropertyBinding.class);
			
			bindings.addBinding(
					new PropertyBindingKey(ViewProperty.VISIBILITY, View.class))
					.to(VisibilityPropertyBinding.class);
			
			bindings.addBinding( 
					new PropertyBindingKey(ImageViewProperty.IMAGE_RESOURCE, ImageView.class))
					.to(ImageViewImageResourcePropertyBinding.class);

			bindings.addBinding( 
					new PropertyBindingKey(ImageViewProperty.IMAGE_STRING, ImageView.class))
					.to(ImageViewImageLocalPathPropertyBinding.class);

			bindings.addBinding(
					new PropertyBindingKey(TextViewProperty.ERROR, TextView.class))
					.to(TextViewErrorPropertyBinding.class);
			
			bindings.addBinding( 
					new PropertyBindingKey(TextViewProperty.TEXT, TextView.class))
					.to(TextViewTextPropertyBinding.class);
			
			bindings.addBinding(
					new PropertyBindingKey(CompoundButtonProperty.CHECKED, CompoundButton.class))
					.to(CompoundButtonCheckedPropertyBinding.class);
			
			bindings.addBinding(
					new PropertyBindingKey(SpinnerProperty.SELECTION, Spinner.class))
					.to(SpinnerSelectionPropertyBinding.class);
			
			bindings.addBinding(
					new PropertyBindingKey(RadioGroupProperty.CHECKED_RADIO_BUTTON_ID, RadioGroup.class))
					.to(RadioGroupCheckedRadioButtonIdPropertyBinding.class);

			bindings.addBinding(
					new PropertyBindingKey(RatingBarProperty.RATING, RatingBar.class))
					.to(RatingBarRatingPropertyBinding.class);
			
			bindings.addBinding(
					new PropertyBindingKey(ProgressBarProperty.MAX, ProgressBar.class))
					.to(ProgressBarMaxPropertyBinding.class);
			
			// PROGRESS and SECONDARY_PROGRESS map to the same class, which reads the ViewProperty
			// it is given to pick which bar value to set; MAX has its own class.
			bindings.addBinding(
					new PropertyBindingKey(ProgressBarProperty.PROGRESS, ProgressBar.class))
					.to(ProgressBarProgressPropertyBinding.class);
			
			bindings.addBinding(
					new PropertyBindingKey(ProgressBarProperty.SECONDARY_PROGRESS, ProgressBar.class))
					.to(ProgressBarProgressPropertyBinding.class);

			bindings.addBinding(
					new PropertyBindingKey(SwitchProperty.TEXT_OFF, Switch.class))
					.to(SwitchTextPropertyBinding.class);

			// TEXT_ON shares its implementation with TEXT_OFF, in the same way the two progress
			// keys share one.
			bindings.addBinding(
					new PropertyBindingKey(SwitchProperty.TEXT_ON, Switch.class))
					.to(SwitchTextPropertyBinding.class);
		}
		
		{
			// AdapterView is the only view type registered for list bindings.
			MapBinder<Type, ListPropertyBinding> bindings = 
				MapBinder.newMapBinder(binder, Type.class, ListPropertyBinding.class);
			
			bindings.addBinding(AdapterView.class).to(AdapterViewBinding.class);
		}
		
		{
			// View and several of its subclasses are distinct keys here; AbsListView is itself an
			// AdapterView subclass but gets its own entry.
			MapBinder<Type, CommandBinding> bindings = 
				MapBinder.newMapBinder(binder, Type.class, CommandBinding.class);
			
			bindings.addBinding(View.class).to(ViewCommandBinding.class);
			bindings.addBinding(TextView.class).to(TextViewCommandBinding.class);
			bindings.addBinding(AdapterView.class).to(AdapterViewCommandBinding.class);
			bindings.addBinding(AbsListView.class).to(AbsListViewCommandBinding.class);
			// ViewPager comes from the android.support.v4.view package, so that support library
			// must be on the classpath for this module to load.
			bindings.addBinding(ViewPager.class).to(ViewPagerCommandBinding.class);
		}
	}
}
