/*
 * Drives the guide screens through Robolectric against the test server, taking each screen from
 * the one whose click started it and reading its list rows and toasts. One path runs from
 * categories to channels to programmes to a single event, where setting a reminder schedules an
 * alarm and stores a reminders row. Other tests use the reminder store directly through
 * DatabaseHelper. Search, top viewed channels and favourites follow the same pattern. Several
 * tests make the server unreachable or answer with an HTML page and expect the error page. The
 * shadow config lets the framework's own TabHost run, which the search tab checks need.
 */
package norvorio.reliance.digitaltv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowViewGroup;

/** The TV guide, reminders, top viewed channels, search and favourites. */
@Config(shadows = { GuideTest.DeviceTabHost.class, GuideTest.DeviceTabSpec.class })
public class GuideTest extends AppTestCase {

	@Test
	public void guideLeadsToAProgrammeWhoseReminderGoesOffFiveMinutesBeforeItStarts() throws Exception {
		// Starts from Home for subscriber SCN and walks Guide, Sports, the first channel and its
		// third programme, each screen taken with follow from the one before.
		HomeActivity home = home(SCN);
		click(home, R.id.ImgBtnGuide);
		GuideActivity guide = follow(home, GuideActivity.class);
		ListView categories = (ListView) guide.findViewById(R.id.lvCategories);
		// The category list fills in the background, so the test waits for its four rows and then
		// finds "Sports" by its index in guide.categories rather than at a fixed position.
		waitForRows(categories, 4);
		clickRow(categories, guide.categories.indexOf("Sports"));
		ChannelsCatActivity channels = follow(guide, ChannelsCatActivity.class);
		ListView channelList = (ListView) channels.findViewById(R.id.ChannelsListView);
		assertEquals("Star Sports 1", rowText(channelList, 0, R.id.txtChannel));
		clickRow(channelList, 0);
		ProgramsActivity programmes = follow(channels, ProgramsActivity.class);
		ListView events = (ListView) programmes.findViewById(R.id.EventsListView);
		waitForRows(events, 3);
		// The third programme starts on the hour, one to two hours ahead.
		assertEquals("Football Extra", rowText(events, 2, R.id.txtEvent));
		clickRow(events, 2);
		EventActivity event = follow(programmes, EventActivity.class);

		click(event, R.id.btn_remind);
		waitForToast("Reminder Set !!");
		// peekNextScheduledAlarm gives the earliest pending alarm, and with only one reminder set
		// that is this one.
		ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
		// The expected trigger is the start of E1013, read from the server's programme table, less
		// 5 × 60000 ms. Because the seconds are kept, a one-minute window is allowed: a start of
		// 21:00:00 accepts 20:55:00 up to 20:55:59.999.
		long fiveBefore = startOf("E1013") - 5 * 60000;
		// The alarm keeps the seconds of the moment it was set.
		assertTrue(new Date(alarm.getTriggerAtMs()) + " for a start at " + new Date(fiveBefore + 5 * 60000),
				alarm.getTriggerAtMs() >= fiveBefore && alarm.getTriggerAtMs() < fiveBefore + 60000);
		// A second tap on the same event must not schedule again: the toast says so and the alarm
		// count stays at one.
		click(event, R.id.btn_remind);
		waitForToast("Reminder is already Set for this event !!");
		assertEquals(1, alarms().getScheduledAlarms().size());

		// Firing the alarm through the shadow delivers it at once, and the app answers with a
		// toast naming the programme and its channel.
		alarms().fireAlarm(alarm);
		waitForToast("Football Extra starts in 5 minutes on channel Star Sports 1");
	}

	@Test
	public void remindersListShowsOnlyTheOnesStillToCome() throws Exception {
		// Two reminders are written straight to the local store: one two hours ahead (7200000 ms)
		// and one an hour past (3600000 ms). Only the future one may be listed.
		DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
		db.addReminder("1", "Sony Max : Golmaal", new Date(System.currentTimeMillis() + 7200000));
		db.addReminder("2", "Star Gold : Sholay", new Date(System.currentTimeMillis() - 3600000));
		HomeActivity home = home(SCN);
		click(home, R.id.ImgBtnReminder);
		RecordActivity record = follow(home, RecordActivity.class);
		ListView reminders = (ListView) record.findViewById(R.id.ReminderListView);
		assertEquals(1, reminders.getAdapter().getCount());
		// Rows read "<title> - <time>", so only the title and its separator are checked, leaving
		// the time out.
		assertTrue(rowText(reminders, 0, R.id.txtReminder).startsWith("Sony Max : Golmaal - "));
	}

	@Test
	public void remindersAreFlushedAndListedByTheirTime() throws Exception {
		DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
		// hh with aa reads 12-hour times, so "09:00 PM" is 21:00.
		SimpleDateFormat at = new SimpleDateFormat("dd/MM/yy hh:mm aa");
		db.addReminder("1", "Mon", at.parse("14/12/26 09:00 PM"));
		db.addReminder("2", "Tue", at.parse("15/12/26 09:00 PM"));
		db.addReminder("3", "Fri", at.parse("18/12/26 09:00 PM"));
		db.addReminder("4", "Sat", at.parse("02/01/27 09:00 AM"));
		assertEquals(Arrays.asList("Tue - 15/12/26 09:00 PM", "Fri - 18/12/26 09:00 PM", "Sat - 02/01/27 09:00 AM"),
				db.getRemindersTest("12/15/2026 09:00 PM"));
		// Flushing at 16/12 09:00 AM removes the reminders before that moment, here Tue. The early
		// bound below then lists every reminder that remains.
		db.FlushReminder("16/12/26 09:00 AM");
		assertEquals(Arrays.asList("Fri - 18/12/26 09:00 PM", "Sat - 02/01/27 09:00 AM"),
				db.getRemindersTest("01/01/2026 12:00 AM"));
	}

	/** On a device in India, Date.toString() gives IST, which the reminders store as "GMT+05:30". */
	@Test
	public void remindersSetOnADeviceInIndiaAreListedAndFlushed() throws Exception {
		TimeZone zone = TimeZone.getDefault();
		// The default zone is saved and restored in finally, so a failed assertion cannot leave
		// Asia/Kolkata in place for later tests.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
		try {
			DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
			db.addReminder("1", "Sony Max : Golmaal", new Date(System.currentTimeMillis() + 7200000));
			assertEquals(1, db.getReminders().size());
			// The flush bound is three hours ahead (10800000 ms), past the reminder at two hours,
			// and uses the dd/MM/yy form. The list must then be empty, so the reminder stored with
			// its IST time has to count as before that bound.
			db.FlushReminder(new SimpleDateFormat("dd/MM/yy hh:mm aa").format(new Date(System.currentTimeMillis() + 10800000)));
			assertTrue(db.getReminders().isEmpty());
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void topViewedChannelOpensItsProgrammes() throws Exception {
		GuideActivity guide = guide();
		click(guide, R.id.btnTopViewed);
		TopViewedActivity top = follow(guide, TopViewedActivity.class);
		ListView channels = (ListView) top.findViewById(R.id.lvTopViewed);
		waitForRows(channels, 5);
		// server.calls returns the recorded requests' parameters by name; the top viewed request
		// must carry the subscriber's number as strSubsID.
		assertEquals(SCN, server.calls("GetTopViewedChannels").get(0).get("strSubsID"));
		assertEquals("Sony Max", rowText(channels, 0, R.id.txtChannel));
		clickRow(channels, 0);
		ProgramsActivity programmes = follow(top, ProgramsActivity.class);
		ListView events = (ListView) programmes.findViewById(R.id.EventsListView);
		waitForRows(events, 2);
		// The heading records the path taken, here through Top Viewed instead of a category.
		assertEquals("Guide > Top Viewed > Sony Max", text(programmes, R.id.texprog));
		assertEquals("Golmaal", rowText(events, 1, R.id.txtEvent));
	}

	@Test
	public void searchFindsChannelsEventsAndDescriptions() throws Exception {
		// Typed in lower case, with the space a keyboard leaves after a word.
		SearchActivity search = search("news ", true, true, true);
		ListView channels = (ListView) search.findViewById(R.id.lvSearchChannels);
		ListView events = (ListView) search.findViewById(R.id.lvSearchEvents);
		ListView descriptions = (ListView) search.findViewById(R.id.lvSearchDesc);
		waitForRows(events, 1);
		waitForRows(descriptions, 1);
		// With the channel box ticked, the channels tab, index 0, is the one opened.
		assertEquals(0, ((TabHost) search.findViewById(R.id.tabhost)).getCurrentTab());
		assertEquals(1, channels.getAdapter().getCount());
		// The channel list's adapter holds plain strings, whereas the event lists are read through
		// their rows' text views.
		assertEquals("NewsX", channels.getAdapter().getItem(0));
		assertEquals("News at Nine", rowText(events, 0, R.id.txtEvent));
		assertEquals("Market Watch", rowText(descriptions, 0, R.id.txtEvent));

		// A channel opens its programmes, while an event or a description opens the event itself.
		// The two headings name the search differently: "Search Result" and "SearchActivity".
		clickRow(channels, 0);
		ProgramsActivity programmes = follow(search, ProgramsActivity.class);
		assertEquals("Guide > Search Result > NewsX", text(programmes, R.id.texprog));
		clickRow(events, 0);
		EventActivity event = follow(search, EventActivity.class);
		assertEquals("News at Nine", text(event, R.id.txtEvent));
		assertEquals("Guide > SearchActivity > NewsX", text(event, R.id.texEve));
		// News at Nine is on now, so no reminder: the number its reminder would end in is the one passed.
		assertEquals("301", event.getIntent().getStringExtra("ChannelNumber"));

		// Market Watch, found by its description, starts one to two hours ahead.
		clickRow(descriptions, 0);
		event = follow(search, EventActivity.class);
		assertEquals("Guide > SearchActivity > NewsX", text(event, R.id.texEve));
		click(event, R.id.btn_remind);
		waitForToast("Reminder Set !!");
		// The reminder's ID is read straight from the reminders table, and try-with-resources
		// closes the cursor. Its ending ties it to the channel number 301.
		try (Cursor c = new DatabaseHelper(event).getReadableDatabase().rawQuery("SELECT ID FROM reminders", null)) {
			assertTrue(c.moveToFirst());
			assertTrue(c.getString(0), c.getString(0).endsWith("301"));
		}
	}

	@Test
	public void searchThatFindsNothingOpensTheFirstTabShown() throws Exception {
		// With channels unticked, the events tab, index 1, is the first one shown. Each list with
		// no match still has one row, carrying its message in txtChName.
		SearchActivity search = search("cartoons", false, true, true);
		ListView events = (ListView) search.findViewById(R.id.lvSearchEvents);
		ListView descriptions = (ListView) search.findViewById(R.id.lvSearchDesc);
		waitForRows(events, 1);
		waitForRows(descriptions, 1);
		assertEquals(1, ((TabHost) search.findViewById(R.id.tabhost)).getCurrentTab());
		assertEquals("No such event available.", rowText(events, 0, R.id.txtChName));
		assertEquals("No such description available.", rowText(descriptions, 0, R.id.txtChName));
	}

	@Test
	public void favouritesTickedAreSavedAndListed() throws Exception {
		GuideActivity guide = guide();
		click(guide, R.id.btnMyFavourite);
		MyFavouriteActivity favourites = follow(guide, MyFavouriteActivity.class);
		ListView list = (ListView) favourites.findViewById(R.id.lvFavChannels);
		assertTrue(rowText(list, 0, R.id.txtChannel).startsWith("Your favourite list is not set"));
		click(favourites, R.id.btnCreateFavList);
		CreateFavouriteActivity create = follow(favourites, CreateFavouriteActivity.class);
		ListView rows = (ListView) create.findViewById(R.id.lvFavChannels);
		assertEquals("Sony Max", rowText(rows, 3, R.id.txtfavChannel));
		assertEquals("Star Sports 1", rowText(rows, 5, R.id.txtfavChannel));
		// getView with no convertView builds the rows at positions 3 and 5, and clicking their
		// checkboxes ticks those channels. The saved list below shows the ticks were kept by
		// position.
		for (int position : new int[] { 3, 5 }) {
			rows.getAdapter().getView(position, null, rows).findViewById(R.id.chkfavBox).performClick();
		}
		click(create, R.id.btnCreateFavList);
		waitForToast("Selected Channels are added into your favourite channel list.");
		favourites = follow(create, MyFavouriteActivity.class);
		list = (ListView) favourites.findViewById(R.id.lvFavChannels);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Star Sports 1", rowText(list, 1, R.id.txtChannel));
		// Saving reaches the server in the background, so the test waits for the row. Channels are
		// stored joined by "|" in list order.
		waitUntil("the list saved", () -> !server.sql("SELECT * FROM favourite_list").isEmpty());
		assertEquals("Sony Max|Star Sports 1",
				server.sql("SELECT channels FROM favourite_list WHERE scn = ?", SCN).get(0).get("CHANNELS"));
	}

	/** A page that is no service's answer (a web server's own page), in reply to the favourites' load or their saving: the error page. */
	@Test
	public void favouritesThatCannotBeLoadedOrSavedReachTheErrorPage() throws Exception {
		register(SCN, "Asha");
		// Launched directly while the server answers with a page, MyFavouriteActivity's load lands
		// on the error page showing "Unknown Error".
		server.answerWithPage("<html><body>Service Unavailable</body></html>");
		assertEquals("Unknown Error", text(follow(launch(MyFavouriteActivity.class, null), ErrorPageActivity.class), R.id.txterror));
		// null ends the page replies, so the guide and favourites below load normally; the page is
		// set again just before the save.
		server.answerWithPage(null);
		GuideActivity guide = launch(GuideActivity.class, null);
		waitForRows((ListView) guide.findViewById(R.id.lvCategories), 4);
		click(guide, R.id.btnMyFavourite);
		MyFavouriteActivity favourites = follow(guide, MyFavouriteActivity.class);
		click(favourites, R.id.btnCreateFavList);
		CreateFavouriteActivity create = follow(favourites, CreateFavouriteActivity.class);
		ListView rows = (ListView) create.findViewById(R.id.lvFavChannels);
		rows.getAdapter().getView(3, null, rows).findViewById(R.id.chkfavBox).performClick();
		server.answerWithPage("<html><body>Service Unavailable</body></html>");
		click(create, R.id.btnCreateFavList);
		CustomerCareTest.showsUnknownErrorBesides(create, MyFavouriteActivity.class);
		// and a saving that gets no answer at all
		create = launch(CreateFavouriteActivity.class, null);
		server.unreachable();
		click(create, R.id.btnCreateFavList);
		CustomerCareTest.showsUnknownErrorBesides(create, MyFavouriteActivity.class);
	}

	@Test
	public void noReminderForAProgrammeAboutToStartOrOnNow() throws Exception {
		register(SCN, "Asha");
		// Adds a C101 programme starting in three minutes, inside the five-minute cut-off, using
		// the database's own clock.
		server.sql("INSERT INTO programme VALUES ('E1019', 'C101', 'Toss and Team News', 'The captains at the toss.',"
				+ " DATEADD(MINUTE, 3, LOCALTIMESTAMP), DATEADD(MINUTE, 30, LOCALTIMESTAMP))");
		ProgramsActivity programmes = launch(ProgramsActivity.class, extras("channel", "Star Sports 1", "category", "Sports"));
		ListView events = (ListView) programmes.findViewById(R.id.EventsListView);
		waitForRows(events, 4);
		String[] expected = { "You can not set reminder.An Event starts in five minutes!!",
				"You can not set reminder for ongoing Event!!" };
		String[] names = { "Toss and Team News", "Cricket Live: India v Australia" };
		for (int i = 0; i < names.length; i++) {
			// Rows are found by title, since their order depends on start times relative to now.
			int position = 0;
			while (!rowText(events, position, R.id.txtEvent).equals(names[i])) {
				position++;
			}
			clickRow(events, position);
			EventActivity event = follow(programmes, EventActivity.class);
			click(event, R.id.btn_remind);
			waitForToast(expected[i]);
		}
		// Neither refused reminder may leave an alarm or a stored reminder.
		assertTrue(alarms().getScheduledAlarms().isEmpty());
		assertTrue(new DatabaseHelper(programmes).getReminders().isEmpty());
	}

	@Test
	public void guideScreensThatCannotReachTheServicesShowTheErrorPage() {
		register(SCN, "Asha");
		// The server goes unreachable before any screen is launched, so each screen's first
		// request fails.
		server.unreachable();
		Bundle search = extras("Searchtxt", "news");
		search.putBoolean("chkflag2", true);
		Activity[] screens = { launch(TopViewedActivity.class, null), launch(ChannelsCatActivity.class, extras("category", "Sports")),
				launch(ProgramsActivity.class, extras("channel", "Star Sports 1", "category", "Sports")),
				launch(SearchActivity.class, search) };
		for (Activity screen : screens) {
			// Each screen must open its own error page showing "Unknown Error".
			assertEquals("Unknown Error", text(follow(screen, ErrorPageActivity.class), R.id.txterror));
		}
	}

	/** Two programmes whose start time is not known: the programmes and the event search each reach the error page once. */
	@Test
	public void programmesWithoutAStartTimeReachTheErrorPageOnce() throws Exception {
		register(SCN, "Asha");
		// Adds two C101 news programmes with a NULL start, so both the programme list and a news
		// event search meet them.
		server.sql("INSERT INTO programme VALUES ('E1031', 'C101', 'Late News Review', 'The day in sport.', NULL,"
				+ " DATEADD(HOUR, 2, LOCALTIMESTAMP)), ('E1032', 'C101', 'Night News Extra', 'More of it.', NULL, DATEADD(HOUR, 3, LOCALTIMESTAMP))");
		Bundle search = extras("Searchtxt", "news");
		search.putBoolean("chkflag2", true);
		ProgramsActivity programmes = launch(ProgramsActivity.class, extras("channel", "Star Sports 1", "category", "Sports"));
		assertEquals("Unknown Error", text(follow(programmes, ErrorPageActivity.class), R.id.txterror));
		// After the error page nothing else is started, so the second missing start time does not
		// open a second page.
		assertNull(shadowOf(programmes).getNextStartedActivity());
		SearchActivity found = launch(SearchActivity.class, search);
		assertEquals("Unknown Error", text(follow(found, ErrorPageActivity.class), R.id.txterror));
		assertNull(shadowOf(found).getNextStartedActivity());
	}

	/** The guide as Home's Guide button opens it, its lineup loaded. */
	private GuideActivity guide() {
		// The subscriber is registered before launch, and the wait for four categories means the
		// lineup has loaded before any button is used.
		register(SCN, "Asha");
		GuideActivity guide = launch(GuideActivity.class, null);
		waitForRows((ListView) guide.findViewById(R.id.lvCategories), 4);
		return guide;
	}

	// Opens the guide, types the query, sets the three search boxes as given and returns the
	// SearchActivity that the search button starts.
	private SearchActivity search(String text, boolean channels, boolean event, boolean description) {
		GuideActivity guide = guide();
		setText(guide, R.id.txtSearch, text);
		((CheckBox) guide.findViewById(R.id.chkChannels)).setChecked(channels);
		((CheckBox) guide.findViewById(R.id.chkEvent)).setChecked(event);
		((CheckBox) guide.findViewById(R.id.chkDescription)).setChecked(description);
		click(guide, R.id.btnSearch);
		return follow(guide, SearchActivity.class);
	}

	// The shadow of the application's AlarmManager records scheduled alarms for the test to read
	// and lets it fire them.
	private static ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
	}

	// Reads an event's start time from the server's programme table as epoch milliseconds. The
	// value comes back as text that Timestamp.valueOf parses in the JVM's default zone.
	private long startOf(String eventId) throws Exception {
		return Timestamp.valueOf(server.sql("SELECT starts_at FROM programme WHERE event_id = ?", eventId).get(0).get("STARTS_AT")).getTime();
	}

	/**
	 * Robolectric's own TabHost keeps its tabs in a list, with no tab views; SearchActivity hides the
	 * views of the tabs not asked for, so the framework's TabHost runs here, as on a device.
	 */
	@Implements(TabHost.class)
	public static class DeviceTabHost extends ShadowViewGroup {
	}

	// Like DeviceTabHost, this is a shadow with no methods of its own, so TabSpec's real code
	// runs.
	@Implements(TabSpec.class)
	public static class DeviceTabSpec {
	}
}
