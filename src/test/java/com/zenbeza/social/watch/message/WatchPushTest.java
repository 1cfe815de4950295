/*
 * Feeds ParseJson.parseString whole push texts, each with action_type 99 and a msg. It casts the
 * result to the model that the msg's type names, so a wrong model shows up as a
 * ClassCastException. The tests run under Robolectric with a plain Application.
 */
package com.zenbeza.social.watch.message;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.zenbeza.social.watch.json.FallOffJson;
import com.zenbeza.social.watch.json.FenceWarnJson;
import com.zenbeza.social.watch.json.LocationJson;
import com.zenbeza.social.watch.json.ReturnAdminJson;
import com.zenbeza.social.watch.json.StepJson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The watch's pushes ({"action_type":"99","msg":...}) read into the models the alarm, position
 * and step screens take their values from.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WatchPushTest {

	/**
	 * One parser serves every push in the test.
	 */
	private final ParseJson parseJson = new ParseJson();

	private Object parse(String msg) {
		return parseJson.parseString("{\"action_type\":\"99\",\"msg\":" + msg + "}");
	}

	@Test
	public void pushesCarryTheValuesTheScreensRead() {
		FenceWarnJson fence = (FenceWarnJson) parse(
				"{\"type\":\"fence-warn\",\"eqId\":\"861234567890123\",\"warnType\":\"in\",\"t\":\"1700000000\"}");
		assertEquals("861234567890123", fence.getEqid());
		assertEquals("in", fence.getWarnType());
		// Fence t arrives as text holding seconds; times 1000 it gives milliseconds, so 1700000000
		// becomes 1700000000000.
		assertEquals(1700000000000L, Long.valueOf(fence.getT()) * 1000);

		// Here t is a JSON number, not text, and getT gives a number that is multiplied directly.
		FallOffJson fallOff = (FallOffJson) parse("{\"type\":\"falloff\",\"eqId\":\"861234567890123\",\"t\":1700000000}");
		assertEquals("861234567890123", fallOff.getEqId());
		assertEquals(1700000000000L, fallOff.getT() * 1000L);

		// msg may also come as JSON text
		LocationJson location = (LocationJson) parse(
				"\"{\\\"type\\\":\\\"single-ind\\\",\\\"eqId\\\":\\\"861234567890123\\\",\\\"slType\\\":\\\"gps\\\",\\\"loc\\\":[{\\\"la\\\":\\\"22.54\\\",\\\"lo\\\":\\\"114.05\\\"}]}\"");
		assertEquals("gps", location.getSlType());
		assertEquals("861234567890123", location.getEqId());
		assertEquals("22.54", location.getLoc().get(0).getLa());
		assertEquals("114.05", location.getLoc().get(0).getLo());

		ReturnAdminJson admin = (ReturnAdminJson) parse("{\"type\":\"admin\",\"eqId\":\"861234567890123\",\"isAdmin\":\"1\"}");
		assertEquals("1", admin.getIsAdmin());

		// The sport push has no eqId, and steps and cal come as JSON numbers.
		StepJson steps = (StepJson) parse("{\"type\":\"sport\",\"steps\":1234,\"cal\":56}");
		assertEquals(1234, steps.getSteps());
		assertEquals(56, steps.getCal());
	}
}
