package belveza.OR2013.screen;

import static org.junit.Assert.*;

import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import belveza.OR2013.AppHarness;
import cms.CmsStub;
import ds.framework.v3.database.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ProbeTest {
	static void dump(View v, String ind) {
		String s = ind + v.getClass().getSimpleName() + (v.getId() > 0 ? " #" + v.getResources().getResourceEntryName(v.getId()) : "") + (v.getVisibility() != View.VISIBLE ? " [hidden]" : "");
		if (v instanceof TextView) s += " '" + ((TextView) v).getText() + "'";
		System.out.println(s);
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
	}
	@Test public void probe() throws Exception {
		AppHarness.installGoogleServices();
		CmsStub cms = AppHarness.startCms();
		MainContentActivity a = Robolectric.buildActivity(MainContentActivity.class).setup().get();
		AppHarness.waitFor(() -> cms.requests().size() > 0);
		Thread.sleep(3000);
		AppHarness.waitFor(() -> true);
		System.out.println("REQUESTS " + cms.requests());
		Cursor c = ActivityController.rawQuery("SELECT count(*) FROM lecture_date");
		c.moveToFirst(); System.out.println("LECTURE_DATES " + c.getInt(0));
		dump(a.getWindow().getDecorView(), "");
	}
}
