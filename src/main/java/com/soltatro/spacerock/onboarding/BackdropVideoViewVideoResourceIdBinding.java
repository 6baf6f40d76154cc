/*
 * Binds BackdropVideoViewProperty.VIDEO_RESOURCE_ID to an Integer view-model property by posting
 * one setVideoResource call to the main loop. OnboardingModule registers it for that property and
 * view type.
 */
package com.soltatro.spacerock.onboarding;

import android.view.View;

import com.soltatro.android.Func;
import com.soltatro.android.Undoable;
import com.soltatro.android.Undoables;
import com.soltatro.android.mvvm.BindingDirection;
import com.soltatro.android.mvvm.ScalarProperty;
import com.soltatro.android.mvvm.ScalarPropertyBindingEx;
import com.soltatro.android.mvvm.ValidationError;
import com.soltatro.android.mvvm.ViewProperty;
import com.soltatro.android.threading.ExecutionLocale;
import com.soltatro.android.threading.Task;

import java.util.List;

final class BackdropVideoViewVideoResourceIdBinding
    implements ScalarPropertyBindingEx
{
    @Override
    public Undoable bind
    (
        View view,
        ViewProperty viewProperty,
        ScalarProperty<?> viewModelProperty,
        BindingDirection direction
    )
    {
        // The casts rely on the registration key: the view is a BackdropVideoView and the
        // view-model property holds Integer resource ids.
        final BackdropVideoView videoView = (BackdropVideoView)view;
        @SuppressWarnings("unchecked")
		final ScalarProperty<Integer> videoResourceIdProperty =
        	(ScalarProperty<Integer>)viewModelProperty;

        if (viewProperty.equals(BackdropVideoViewProperty.VIDEO_RESOURCE_ID))
        {
	        // The value is read when the task runs on the main loop, and nothing here subscribes
	        // to later changes of the property.
	        Task.start
	        (
	            ExecutionLocale.MAIN_LOOP, Void.class,
	            new Func<Void>()
	            {
					@Override
					public Void run()
					{
						videoView.setVideoResource(videoResourceIdProperty.getValue());

						return null;
					}
	            }
	        ).
	        surfaceFault();
        }

        // Nothing was attached to the view or the property, so there is nothing to undo.
        return Undoables.empty;
    }

    /**
     * Validation errors have no effect on this view.
     */
    @Override
    public void updateValidationResults(List<ValidationError> validationErrors)
    {
    }
}
