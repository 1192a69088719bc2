/*
 * Walks the car screen into an appointment form and checks that the form refuses a missing name,
 * storing nothing, and then stores a complete appointment with its name and mobile before
 * returning to the car list.
 */
package com.telvatia.chelaichewang.act.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.telvatia.chelaichewang.AppTestRunner;
import com.telvatia.chelaichewang.Device;

import backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class CarActivityTest {

	@Test
	public void appointmentWithoutNameIsRefusedAndAGoodOneIsStored() throws Exception {
		Backend b = Backend.local();
		final Device d = new Device();
		d.start(new Intent(RuntimeEnvironment.getApplication(), CarActivity.class));
		// The car list loads from the backend asynchronously, so the test waits for the car's row
		// before tapping it.
		assertTrue(d.waitFor(() -> d.find("本田飞度 2015款 1.5L 手动舒适型") != null));
		d.tap("本田飞度 2015款 1.5L 手动舒适型");
		assertTrue(d.top() instanceof CarAppointmentActivity);

		d.type("car_appointment_mobile", "13800000009");
		d.type("car_appointment_content", "周末看车");
		d.tap("car_appointment_submit");
		d.pass(500);
		// The name is checked before anything is sent, so the backend still holds no appointments.
		assertEquals("请输入您的姓名", ShadowToast.getTextOfLatestToast());
		assertEquals(0, b.list("appointments").size());

		d.type("car_appointment_name", "王先生");
		d.tap("car_appointment_submit");
		// A successful submit closes the form and returns to the car screen.
		assertTrue(d.waitFor(() -> d.top() instanceof CarActivity));
		JsonObject a = b.list("appointments").get(0).getAsJsonObject();
		assertEquals("王先生", a.get("name").getAsString());
		assertEquals("13800000009", a.get("mobile").getAsString());
	}
}
