/*
 * A View meant to sit over a Map. It creates one Navigation2 and one Navigation3 on first request,
 * each from a kernel object that jni_New makes from this view's handle, and it lets each
 * navigation that exists paint itself in onDraw using the map's current angle.
 */
package com.torrerio.navi;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import com.torrerio.mapping.Map;
import com.torrerio.plugin.SpeakPlugin;

/**
 * 导航视图：放在地图之上，创建Navigation2和Navigation3并绘制小车及起终点
 */
public class NavigationView extends View {
	private final Map map;
	private Navigation2 navigation2 = null;
	private Navigation3 navigation3 = null;

	public NavigationView(Context context, Map map) {
		super(context);
		this.map = map;
		// Points the shared SpeakPlugin at this view's context; a different context drops the
		// existing TextToSpeech, so the next launch makes one for this context.
		SpeakPlugin.getInstance().setContext(context);
	}

	public Map getMap() {
		return map;
	}

	public Navigation2 getNavigation2() {
		if (navigation2 == null) {
			// resolve returns the same handle on every call for this view, so both navigations are
			// tied to one handle.
			long viewHandle = NativeHandleResolver.resolve(this);
			navigation2 = Navigation2.createInstance(NavigationExNative.jni_New(viewHandle),
					getContext(), viewHandle);
		}
		return navigation2;
	}

	public Navigation3 getNavigation3() {
		if (navigation3 == null) {
			long viewHandle = NativeHandleResolver.resolve(this);
			navigation3 = Navigation3.createInstance(Navigation3Native.jni_New(viewHandle),
					getContext(), viewHandle);
		}
		return navigation3;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Only navigations that were already created draw; onDraw itself never creates one.
		if (navigation2 != null)
			Navigation2.onDraw(navigation2, canvas, map.getAngle());
		if (navigation3 != null)
			Navigation3.onDraw(navigation3, canvas, map.getAngle());
	}
}
