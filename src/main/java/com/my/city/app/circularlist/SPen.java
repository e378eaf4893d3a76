/*
 * Registers four standard listeners on one view and forwards each event they handle to the
 * listener as an Input. Clicks and long clicks carry the uptime at the moment of handling. Hover
 * enter, move and exit carry the event's own time, and button press or release is sent as a HOVER
 * input with the BUTTON action. Because it uses the view's setters, calling registerInputHandler
 * again on the same view replaces the earlier listeners, as well as any the view already had.
 */
package com.my.city.app.circularlist;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

/**
 * Pen/finger input on a view turned into Input events for an InputHandleListener: taps and long
 * presses as CLICK input, stylus/mouse hovering (enter, move, exit) and its button presses as HOVER
 * input.
 */
public class SPen {

	public enum InputType {
		CLICK, HOVER
	}

	public enum ClickAction {
		CLICK, LONGCLICK
	}

	public enum InputAction {
		ENTER, MOVE, EXIT, BUTTON
	}

	public enum ButtonAction {
		DOWN, UP
	}

	public interface InputHandleListener {
		void handleEvent(Input input);
	}

	/**
	 * An immutable event record whose fields that do not apply to its kind are null; a hover move,
	 * for example, has no clickAction or buttonAction.
	 */
	public static class Input {
		private final InputType inputType;
		private final ClickAction clickAction;
		private final InputAction inputAction;
		private final ButtonAction buttonAction;
		private final View view;
		private final long eventTime;

		Input(InputType inputType, ClickAction clickAction, InputAction inputAction, ButtonAction buttonAction,
				View view, long eventTime) {
			this.inputType = inputType;
			this.clickAction = clickAction;
			this.inputAction = inputAction;
			this.buttonAction = buttonAction;
			this.view = view;
			this.eventTime = eventTime;
		}

		public InputType getInputType() {
			return inputType;
		}

		public ClickAction getClickAction() {
			return clickAction;
		}

		public InputAction getInputAction() {
			return inputAction;
		}

		public ButtonAction getButtonAction() {
			return buttonAction;
		}

		public View getView() {
			return view;
		}

		public long getEventTime() {
			return eventTime;
		}
	}

	// The context is not needed: the pen input comes through the standard View listeners.
	public SPen(Context context) {
	}

	public void registerInputHandler(final View view, final InputHandleListener listener) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Click listeners get no MotionEvent, so the time comes from
				// SystemClock.uptimeMillis. That is the same clock MotionEvent.getEventTime uses,
				// so times stay comparable across input kinds.
				listener.handleEvent(new Input(InputType.CLICK, ClickAction.CLICK, null, null, v,
						SystemClock.uptimeMillis()));
			}
		});
		view.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				listener.handleEvent(new Input(InputType.CLICK, ClickAction.LONGCLICK, null, null, v,
						SystemClock.uptimeMillis()));
				// Returning true consumes the long press, so the view does not also fire a click
				// for it.
				return true;
			}
		});
		view.setOnHoverListener(new View.OnHoverListener() {
			@Override
			public boolean onHover(View v, MotionEvent event) {
				InputAction action;
				switch (event.getActionMasked()) {
				case MotionEvent.ACTION_HOVER_ENTER:
					action = InputAction.ENTER;
					break;
				case MotionEvent.ACTION_HOVER_MOVE:
					action = InputAction.MOVE;
					break;
				case MotionEvent.ACTION_HOVER_EXIT:
					action = InputAction.EXIT;
					break;
				default:
					// Other hover actions are left unhandled, so the view's default handling still
					// runs for them.
					return false;
				}
				listener.handleEvent(new Input(InputType.HOVER, null, action, null, v, event.getEventTime()));
				return true;
			}
		});
		view.setOnGenericMotionListener(new View.OnGenericMotionListener() {
			@Override
			public boolean onGenericMotion(View v, MotionEvent event) {
				ButtonAction button;
				switch (event.getActionMasked()) {
				case MotionEvent.ACTION_BUTTON_PRESS:
					button = ButtonAction.DOWN;
					break;
				case MotionEvent.ACTION_BUTTON_RELEASE:
					button = ButtonAction.UP;
					break;
				default:
					return false;
				}
				// Button changes share the HOVER type; only InputAction.BUTTON and buttonAction
				// tell them apart from pointer hover events.
				listener.handleEvent(new Input(InputType.HOVER, null, InputAction.BUTTON, button, v, event.getEventTime()));
				return true;
			}
		});
	}
}
