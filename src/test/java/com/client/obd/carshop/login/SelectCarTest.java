/*
 * Tests the car list shown after binding: choosing a brand, a model and a style; model rows that
 * stay right under scrolling and quick taps; pinyin order with the side bar; and the fallback to
 * the standard style. Each test logs a bound user in through BindSteps.launchTo and lands on
 * SelectCarActivity. texts walks the list's visible views with collect to read its rows top to
 * bottom, and touch sends a single down event to the SideBar.
 */
package com.client.obd.carshop.login;

import static com.client.obd.carshop.login.BindSteps.click;
import static com.client.obd.carshop.login.BindSteps.press;
import static com.client.obd.carshop.login.BindSteps.shown;
import static com.client.obd.carshop.login.BindSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.client.obd.R;
import com.client.obd.carshop.login.bindcar.utils.SideBar;
import com.client.obd.carshop.main.MainActivity;
import com.client.obd.carshop.util.LoginInfoBean;
import com.client.obd.carshop.util.SpManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import host.Host;

/** Choosing the car after binding (a user of the stand-in whose device is bound and whose car is not chosen yet). */
@RunWith(RobolectricTestRunner.class)
public class SelectCarTest {

	@Before
	public void startBackend() throws Exception {
		BackendServer.start();
	}

	@After
	public void stopBackend() {
		BackendServer.stop();
	}

	@Test
	public void brandModelAndStyleAreChosenAndTheMainScreenFollows() {
		BindSteps.launchTo("13800000012", SelectCarActivity.class);
		tap("奥迪");
		assertTrue(Host.until(() -> shown("A4L"), 10000));
		// Models come newest year first, each year's header over its first model.
		assertEquals(List.of("2015", "A4L", "2013", "A4L"), texts().subList(texts().indexOf("奥迪") + 1, texts().indexOf("奥迪") + 5));
		tap("A4L");
		tap("2015款 30 TFSI 自动舒适型");
		assertTrue(Host.until(() -> Host.top() instanceof MainActivity, 10000));
		LoginInfoBean info = SpManager.getInstance();
		assertEquals("10103", info.getStyleId());
		assertEquals("奥迪", info.getBrandName());
		assertEquals("A4L", info.getModelName());
		assertEquals("true", info.getStatus());
	}

	@Test
	public void eachBrandGetsItsOwnModelsAndKeepsTheirYearsWhenScrolled() {
		BindSteps.launchTo("13800000012", SelectCarActivity.class);
		tap("奥迪");
		assertTrue(Host.until(() -> shown("A4L"), 10000));
		// Gives the expansion time to finish before row heights are measured.
		Host.run(1000);
		// 奥迪 and its models scroll out at the top, then the models come back without their brand's row.
		ListView list = (ListView) Host.top().findViewById(R.id.lv);
		// Scrolling by the brand row plus the first two model rows hides all three. Scrolling back
		// by the model heights alone brings the models back while the brand row stays off screen.
		int brand = list.getChildAt(0).getHeight(), models = list.getChildAt(1).getHeight() + list.getChildAt(2).getHeight();
		list.scrollListBy(brand + models);
		Host.step();
		list.scrollListBy(-models);
		Host.step();
		assertEquals(List.of("2015", "A4L", "2013", "A4L"), texts().subList(0, 4));
		// 本田 is tapped before the models of 宝马 are back: 本田 opens with its own models.
		press("宝马");
		press("本田");
		assertTrue(Host.until(() -> shown("雅阁"), 10000));
		Host.run(1000);
		assertEquals(List.of("本田", "2014", "雅阁"), texts().subList(texts().indexOf("本田"), texts().indexOf("本田") + 3));
		// No model of the brand pressed first may show under the brand pressed second.
		assertFalse(shown("3系"));
	}

	@Test
	public void brandsAreInPinyinOrderAndTheSideBarJumpsToALetter() {
		BindSteps.launchTo("13800000012", SelectCarActivity.class);
		assertTrue(Host.until(() -> shown("奥迪"), 10000));
		// The stand-in lists 长安 and 比亚迪 last; 长 reads "chang" in a brand name.
		assertEquals(List.of("A", "奥迪", "B", "宝马", "本田", "比亚迪", "C", "长安"), texts().subList(0, 8));
		SideBar bar = (SideBar) Host.top().findViewById(R.id.sidrbar);
		// Each letter owns height / LETTERS.length pixels of the bar, so y = 2.5 such bands lands
		// in the middle of the letter at index 2.
		touch(bar, 2.5f / SideBar.LETTERS.length * bar.getHeight()); // "C"
		Host.run(200);
		assertEquals("C", ((TextView) Host.top().findViewById(R.id.dialog)).getText().toString());
		// Header texts sit inside the brand rows, so position 4 is the row after the four brands
		// listed before C.
		assertEquals(4, ((ListView) Host.top().findViewById(R.id.lv)).getFirstVisiblePosition());
		assertEquals(List.of("C", "长安", "D", "大众"), texts().subList(0, 4));
	}

	@Test
	public void standardStyleIsSetWhenTheCarIsNotListed() {
		BindSteps.launchTo("13800000012", SelectCarActivity.class);
		click(R.id.can_not_find_car);
		click(R.id.select_standard_button);
		assertTrue(Host.until(() -> Host.top() instanceof MainActivity, 10000));
		// The standard style is stored with style id "0".
		assertEquals("0", SpManager.getInstance().getStyleId());
		assertEquals("标准车型", SpManager.getInstance().getStyleName());
	}

	private static void touch(SideBar bar, float y) {
		long now = SystemClock.uptimeMillis();
		// Only a down event is sent, and the assertions expect it to be enough for the bar to jump
		// and show its letter.
		MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, y, 0);
		bar.dispatchTouchEvent(down);
		down.recycle();
	}

	/** The texts of the brand list's rows as shown, top to bottom. */
	private static List<String> texts() {
		List<String> out = new ArrayList<String>();
		collect(Host.top().findViewById(R.id.lv), out);
		return out;
	}

	private static void collect(android.view.View view, List<String> out) {
		// Views that are not visible, together with their children, are skipped, so only rows as
		// shown are read.
		if (view.getVisibility() != android.view.View.VISIBLE) {
			return;
		}
		// Empty texts add nothing, and groups are walked in child order, which gives top to bottom
		// across rows and left to right within a row.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		} else if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				collect(((android.view.ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
