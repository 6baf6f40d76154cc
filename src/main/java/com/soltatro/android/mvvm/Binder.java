package com.soltatro.android.mvvm;

import android.view.View;
import android.widget.AdapterView;

import com.soltatro.android.Func;
import com.soltatro.android.Undoable;
import com.soltatro.android.threading.ExecutionLocale;

import java.util.Set;

/**
 * Binds views, objects, commands and properties. It extends Undoable so every binding made through
 * one Binder can be released in a single call.
 */
public interface Binder extends Undoable {

    /**
     * Binds a view's event to a command.  The command will be executed when the
     * specified view event is raised.
     *
     * @param viewId      The ID of the view
     * @param event       The event within the view
     * @param command     The command to be executed.
     * @param paramGetter A function that provides the parameter value for the command
     *                    execution.
     */
    <TParam> void bindCommand(int viewId, ViewEvent event, Command<TParam> command, Func<TParam> paramGetter);

    /**
     * Binds a set of view's events to a command.  The command will be executed when
     * any of the specified view events are raised.
     *
     * @param viewId      The ID of the view
     * @param events      The set of events to bind to.
     * @param command     The command to be executed.
     * @param paramGetter A function that provides the parameter value for the command
     *                    execution.
     */
    <TParam> void bindCommand(int viewId, Set<ObjectEvent> events, Command<TParam> command, Func<TParam> paramGetter);

    /**
     * Binds an object's event to a command.  The command will be executed when
     * the specified object event is raised.
     *
     * @param obj         The object to be bound to.
     * @param event       The event within the object.
     * @param command     The command to be executed.
     * @param paramGetter A function that provides the parameter value for the command
     *                    execution.
     */
    <TParam> void bindCommand(Object obj, ObjectEvent event, Command<TParam> command, Func<TParam> paramGetter);

    /**
     * Binds a set of an object's events to a command.  The command will be executed when
     * any of the specified object events are raised.
     *
     * @param obj         The object to be bound to.
     * @param events      The set of events to bind to.
     * @param command     The command to be executed.
     * @param paramGetter A function that provides the parameter value for the command
     *                    execution.
     */
    <TParam> void bindCommand(Object obj, Set<ObjectEvent> events, Command<TParam> command, Func<TParam> paramGetter);

    <T> void bindList(int viewId, ListProperty<T> property, int itemTemplateResourceId, int itemLabelId);

    <T> void bindList(AdapterView<?> view, ListProperty<T> property, int itemTemplateResourceId, int itemLabelId);

    <T> void bindList(AdapterView<?> view, ListProperty<T> property, int itemTemplateResourceId);

    <T> void bindList(int viewId, ListProperty<T> property, int itemTemplateResourceId);

    <TParameter, TReturnValue, TLogic extends ViewLogic<TParameter, TReturnValue>> void bindViewAction(ViewAction<TParameter, TReturnValue> action, TLogic logic);

    <T> void bindScalar(int viewId, ViewProperty viewProperty, ScalarProperty<T> property, BindingDirection direction);

    <T> void bindScalar(View view, ViewProperty viewProperty, ScalarProperty<T> property, BindingDirection direction);

    <TParam> void bindObserver(Command<TParam> command, CommandObserver<TParam> observer, ExecutionLocale executionLocale);

    <T> void bindObserver(ScalarProperty<T> property, ScalarPropertyObserver<T> observer, ExecutionLocale executionLocale);

    <T> void bindObserver(ListProperty<T> property, ListPropertyObserver<T> observer, ExecutionLocale executionLocale);
}
