package com.soltatro.android;

import android.util.Log;

/**
 * Provides helper methods for working with Undoables.
 */
public final class Undoables {
	
	/**
	 * The empty undoable instance.
	 */
	public final static Undoable empty = new Undoable() {
		// Shared instance; aggregate compares against it by identity.
		@Override
		public void undo() {
		}
	};
	
	/**
	 * The debug tag for this class.
	 */
	private final static String tag = Undoables.class.getName();
	
	/**
	 * Returns an aggregate Undoable instance that will sequence the undo operations in turn.  If the 
	 * array is empty or holds only the empty Undoable instance, the empty Undoable instance is returned.
	 * @param undoables The array of undoables instance to aggregate.
	 * @return The aggregate instance resulting from aggregating the provided instances.
	 */
	public static Undoable aggregate(final Undoable... undoables) {
		if(undoables == null) {
			throw new IllegalArgumentException("THe argument undoables is required.");
		}
		
		Undoable result;
		// A single non-empty undoable is still wrapped, not returned as-is.
		if(undoables.length == 0 || (undoables.length == 1 && undoables[0] == Undoables.empty)) {
			result = Undoables.empty;
		}
		else {
			// Holds the caller's array, so later changes to that array affect what undo runs.
			result = new Undoable() {
				@Override
				public void undo() {
					// Runs in array order; null entries are skipped.
					for(Undoable undoable : undoables) {
						if(undoable != null) {
							try {
								undoable.undo();
							}catch(Throwable ex) {
								Log.e(tag, "Undo failed", ex);
							}
						}
					}
				}
			};
		}
		
		return result;
	}
	
}
