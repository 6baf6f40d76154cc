/*
 * Extends the generic view command binding for searchers. When the bound events include
 * ON_ENTITY_CLICK, entity clicks execute the command, and the returned Undoable also clears the
 * click handler.
 */
package com.soltatro.spacerock.search;

import android.view.View;

import com.soltatro.android.Action;
import com.soltatro.android.Func;
import com.soltatro.android.Undoable;
import com.soltatro.android.Undoables;
import com.soltatro.android.mvvm.Command;
import com.soltatro.android.mvvm.ObjectEvent;
import com.soltatro.android.mvvm.bindings.ViewCommandBinding;

import java.util.Set;

final class SearcherCommandBinding extends ViewCommandBinding
{
	@SuppressWarnings("unchecked")
	@Override
	public Undoable bind(Object source, Set<ObjectEvent> events, Command<?> command, Func<?> parameterResolver)
	{
		View view = (View) source;
		Undoable undoable = super.bind(source, events, command, parameterResolver);

		// Any other source or event set gets the base binding's Undoable unchanged.
		if (view instanceof SearcherBase && events.contains(SearcherViewEvent.ON_ENTITY_CLICK))
		{
			final SearcherBase searcher = (SearcherBase) view;
			final Command<FoundEntity> stringCommand = (Command<FoundEntity>) command;
			
			searcher.setOnEntityClickHandler(new Action<FoundEntity>()
			{
				@Override
				public void run(FoundEntity foundEntity)
				{
					// The clicked entity is passed to the command, and assertNotFaulted is called
					// on the task it returns.
					stringCommand.execute(foundEntity).assertNotFaulted();
				}
			});
			
			// Undoing now reverses the base binding and also detaches the click handler.
			undoable = Undoables.aggregate(undoable, new Undoable()
			{
				@Override
				public void undo()
				{
					searcher.setOnEntityClickHandler(null);
				}
			});
		}
		
		return undoable;
	}
}
