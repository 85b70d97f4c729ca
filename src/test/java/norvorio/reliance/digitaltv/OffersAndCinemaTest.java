/*
 * Drives the active-pack, offers and pay-per-view screens under Robolectric against the test
 * server. Each test checks what a screen lists, which dialog it raises, which service calls the
 * server records and how the balance in the server's offer_account table changes. Most tests enter
 * through the private helpers. home caches the subscriber and opens Home; activePacks walks My
 * Account to the pack list; offers goes on to the offers page and waits for its three groups;
 * cinema opens the pay-per-view list. A purchase is always a click, a wait for the quoting dialog,
 * a press of its positive button, then a wait for the result dialog. The failure tests switch the
 * server to unreachable or to a plain HTML page and expect the error page to read "Unknown Error".
 * The last tests call the offer stores directly and compare cursor counts before and after their
 * reads.
 */
package norvorio.reliance.digitaltv;

import static norvorio.reliance.digitaltv.CustomerCareTest.openCursors;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Active packs, the offers on sale, and pay-per-view cinema. */
public class OffersAndCinemaTest extends AppTestCase {

	/**
	 * Two packs come back for the subscriber. Only the second row shows its unsubscribe button;
	 * the first keeps it invisible.
	 */
	@Test
	public void activePacksListsThePacksAndOnlyBoughtOnesCanBeCancelled() throws Exception {
		ListView list = activePacks();
		waitForRows(list, 2);
		assertEquals("Digital Basic Pack", rowText(list, 0, R.id.txtOFFER_NAME));
		assertEquals("199.00", rowText(list, 0, R.id.txtAMOUNT));
		assertEquals("12/03/2019", rowText(list, 0, R.id.txtStartDate));
		assertEquals("Sports Add On", rowText(list, 1, R.id.txtOFFER_NAME));
		assertEquals(View.INVISIBLE, row(list, 0).findViewById(R.id.btnUnsubs).getVisibility());
		assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.btnUnsubs).getVisibility());
	}

	@Test
	public void unsubscribingCancelsTheBoughtPack() throws Exception {
		ListView list = activePacks();
		waitForRows(list, 2);
		// row builds a fresh view for position 1 through the adapter, so this click runs the
		// adapter's own listener for that pack.
		row(list, 1).findViewById(R.id.btnUnsubs).performClick();
		AlertDialog asked = dialog("unsubscribe from Sports Add On (Rs. 60.00)");
		row(list, 0); // the list scrolls and draws the first pack again
		// The cancellation recorded below must still name OF2001 and Sports Add On. This shows the
		// confirmation stays tied to the row that was clicked, not to the row drawn last.
		confirm(asked);
		dialog("Sports Add On has been deactivated.");
		// server.calls gives the recorded requests for one operation in order, each as a map from
		// parameter name to value.
		assertEquals("OF2001", server.calls("OfferCancellation").get(0).get("strOfferId"));
		assertEquals("Sports Add On", server.calls("OfferCancellation").get(0).get("strOfferName"));
		// A fresh launch fetches the pack list again, so a single row means the server no longer
		// lists the cancelled pack.
		ListView after = (ListView) launch(CurrentOffersActivity.class, null).findViewById(R.id.CurrentListView);
		waitForRows(after, 1);
		assertEquals(1, after.getAdapter().getCount());
	}

	/** The offers on sale, an offer's channels, and an a-la-carte channel bought on a funded account. */
	@Test
	public void offersAreListedByGroupAndBought() throws Exception {
		ExpandableListView offers = offers();
		// Groups and children are plain strings. Child 0 is the name line and child 1 the price
		// line. The buttons sit on child 1, or on child 3 in group 2.
		android.widget.ExpandableListAdapter groups = offers.getExpandableListAdapter();
		assertEquals("Hot Offers", groups.getGroup(0));
		assertEquals("Offer Name : Festive Hot Pack", groups.getChild(0, 0));
		assertEquals("Offer Price : Rs 99.00", groups.getChild(0, 1));
		assertEquals("Offer Name : Movies Add On", groups.getChild(1, 0));
		assertEquals(2, groups.getChildrenCount(1));
		assertEquals("Offer Name : Discovery HD", groups.getChild(2, 0));

		// The channel button on group 0's offer opens a dialog with one channel name per line.
		child(offers, 0, 1).findViewById(R.id.btnChannel).performClick();
		dialog("Colors\nSony TV\nZee TV");

		// Funding the account with 100.00 makes the a-la-carte purchase go through: 100.00 - 35.00
		// = 65.00, as the result dialog states.
		server.sql("UPDATE offer_account SET balance = 100.00 WHERE scn = ?", SCN);
		child(offers, 2, 3).findViewById(R.id.btnSubADAlA).performClick();
		confirm(dialog("you have chosen Star Sports HD at Rs. 35.00"));
		dialog("Star Sports HD is now active. Rs. 35.00 has been deducted; your balance is Rs. 65.00.");
		// Query rows are keyed by upper-case column names, as every query in these tests reads
		// them.
		assertEquals("PURCHASE", server.sql("SELECT purchase FROM subscription WHERE scn = ? AND offer_id = 'OF4001'", SCN)
				.get(0).get("PURCHASE"));
	}

	/** Unpaid while the balance doesn't cover the price; paid once the back office funds the account. */
	@Test
	public void purchaseIsUnpaidUntilTheAccountIsFunded() throws Exception {
		ExpandableListView offers = offers();
		// The subscriber's starting balance of 25.00 is below the 75.00 price, so the confirmed
		// purchase is refused.
		child(offers, 1, 1).findViewById(R.id.btnSub).performClick();
		confirm(dialog("you have chosen Movies Add On at Rs. 75.00"));
		// The offers view's context is the page that launched it, so the error page is followed
		// from there.
		ErrorPageActivity error = follow((AvailableOffersActivity) offers.getContext(), ErrorPageActivity.class);
		assertEquals("Dear customer, your balance of Rs. 25.00 does not cover Movies Add On at Rs. 75.00."
				+ " Please recharge your account and try again.", text(error, R.id.txterror));
		// The refused purchase leaves no subscription row and the balance unchanged.
		assertTrue(server.sql("SELECT * FROM subscription WHERE offer_id = 'OF2002'").isEmpty());
		assertEquals("25.00", balance());

		// Raising the balance by 100 gives 125.00, and buying at 75.00 leaves the 50.00 checked
		// below.
		server.sql("UPDATE offer_account SET balance = balance + 100 WHERE scn = ?", SCN);
		child(offers, 1, 1).findViewById(R.id.btnSub).performClick();
		confirm(dialog("you have chosen Movies Add On at Rs. 75.00"));
		dialog("Movies Add On is now active.");
		assertEquals("50.00", balance());
		assertEquals(1, server.sql("SELECT * FROM subscription WHERE scn = ? AND offer_id = 'OF2002'", SCN).size());
	}

	/** The cinema list names its offers; the showing picked is quoted at its own price and bought. */
	@Test
	public void payPerViewEventIsBought() throws Exception {
		// With 100.00 the 49.00 event is covered.
		server.sql("UPDATE offer_account SET balance = 100.00 WHERE scn = ?", SCN);
		CinemaActivity cinema = cinema(SCN, "Asha");
		ListView list = (ListView) cinema.findViewById(R.id.OfferListView);
		waitForRows(list, 3);
		// The row's channel text joins the channel number and the offer title with a newline.
		assertEquals("Ch 101\nAction Hits", rowText(list, 0, R.id.txtChannel));
		// A null view with position 0 calls the list's item listener directly, without a drawn
		// row.
		list.performItemClick(null, 0, 0);
		FeaturedPageActivity featured = follow(cinema, FeaturedPageActivity.class);
		ListView details = (ListView) featured.findViewById(R.id.detaillistview);
		// Detail items are read by index: 0 is the title, 2 the price and 3 the description.
		assertEquals("Action Hits", details.getAdapter().getItem(0));
		assertEquals("Rs 49.00", details.getAdapter().getItem(2));
		assertEquals("Two blockbusters back to back, on channel 101.", details.getAdapter().getItem(3));
		click(featured, R.id.btnPurchasePPV);
		AvaEventActivity events = follow(featured, AvaEventActivity.class);
		ListView showings = (ListView) events.findViewById(R.id.avaEventListView);
		// The event has two showings. The first one's period is checked, and that showing is the
		// one bought.
		waitForRows(showings, 2);
		assertEquals("07/06/2031 11:00 PM", rowText(showings, 0, R.id.txtOffPeriod));
		showings.performItemClick(null, 0, 0);
		confirm(dialog("you have chosen Ch 101 Action Hits at Rs. 49.00."));
		dialog("Action Hits Sat 8 PM is now active. Rs. 49.00 has been deducted");
		// The first OfferPurchase call must carry the event's id and the price as a two-decimal
		// string.
		Map<String, String> bought = server.calls("OfferPurchase").get(0);
		assertEquals("EV5001", bought.get("strOfferId"));
		assertEquals("49.00", bought.get("strOfferAmt"));
	}

	/** A special pack is bought on its offer page. */
	@Test
	public void specialPackIsBoughtOnItsOfferPage() throws Exception {
		// 100.00 - 69.00 leaves the 31.00 checked at the end.
		server.sql("UPDATE offer_account SET balance = 100.00 WHERE scn = ?", SCN);
		CinemaActivity cinema = cinema(SCN, "Asha");
		ListView list = (ListView) cinema.findViewById(R.id.OfferListView);
		waitForRows(list, 3);
		// Position 2 is the special pack. Its purchase button leads straight to the quoting
		// dialog, with no showings list.
		list.performItemClick(null, 2, 2);
		FeaturedPageActivity featured = follow(cinema, FeaturedPageActivity.class);
		click(featured, R.id.btnPurchasePPV);
		confirm(dialog("you have chosen iGames Pack at Rs. 69.00."));
		dialog("iGames Pack Monthly is now active.");
		assertEquals("31.00", balance());
	}

	/** A special pack with two offers: each is quoted at its own price, and the one confirmed is bought. */
	@Test
	public void eachOfASpecialPacksOffersIsQuotedAndBoughtAtItsOwnPrice() throws Exception {
		// 300.00 covers either offer, so neither quote is refused for the balance.
		server.sql("UPDATE offer_account SET balance = 300.00 WHERE scn = ?", SCN);
		// A second offer in the same 'iGames Pack' group gives the pack two offers. One quoting
		// dialog is then shown per offer.
		server.sql("INSERT INTO offer VALUES ('EV5005', 'iGames Pack Yearly', 199.00, 'EVENT', 'iGames Pack', '30/06/2032 11:59 PM')");
		CinemaActivity cinema = cinema(SCN, "Asha");
		ListView list = (ListView) cinema.findViewById(R.id.OfferListView);
		waitForRows(list, 3);
		list.performItemClick(null, 2, 2);
		FeaturedPageActivity featured = follow(cinema, FeaturedPageActivity.class);
		click(featured, R.id.btnPurchasePPV);
		// A one-element array lets the lambda hand back the dialog it finds, since captured locals
		// must be effectively final.
		final AlertDialog[] yearly = new AlertDialog[1];
		waitUntil("both offers quoted", () -> {
			// Every shown dialog is scanned, because the latest one may be the 69.00 quote rather
			// than the 199.00 one.
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				if (String.valueOf(shadowOf((AlertDialog) d).getMessage()).contains("at Rs. 199.00")) {
					yearly[0] = (AlertDialog) d;
				}
			}
			// The wait ends only when the yearly dialog is found and both quote calls have reached
			// the server.
			return yearly[0] != null && server.calls("OfferConfirmantionMsg").size() == 2;
		});
		// A set is compared because the two quote calls may arrive in either order.
		HashSet<String> quoted = new HashSet<String>();
		for (Map<String, String> call : server.calls("OfferConfirmantionMsg")) {
			quoted.add(call.get("strOfferId") + " " + call.get("strofferPrice"));
		}
		assertEquals(new HashSet<String>(Arrays.asList("EV5004 69.00", "EV5005 199.00")), quoted);
		// Confirming only the yearly quote must make EV5005 the first and only purchase checked.
		confirm(yearly[0]);
		dialog("iGames Pack Yearly is now active.");
		assertEquals("EV5005", server.calls("OfferPurchase").get(0).get("strOfferId"));
	}

	/** With the services unreachable, a confirmed purchase and the lists reach the error page. */
	@Test
	public void unreachableServicesReachTheErrorPage() throws Exception {
		ExpandableListView offers = offers();
		AvailableOffersActivity page = (AvailableOffersActivity) offers.getContext();
		child(offers, 0, 1).findViewById(R.id.btnSub).performClick();
		// Both quoting dialogs are raised while the server still answers. The server is cut off
		// before either is confirmed.
		AlertDialog hot = dialog("at Rs. 99.00");
		child(offers, 1, 1).findViewById(R.id.btnSub).performClick();
		AlertDialog addOn = dialog("at Rs. 75.00");
		server.unreachable();
		// Each confirmation must lead to its own error page from the offers page.
		for (AlertDialog asked : new AlertDialog[] { hot, addOn }) {
			confirm(asked);
			assertEquals("Unknown Error", text(follow(page, ErrorPageActivity.class), R.id.txterror));
		}
		// Freshly launched cinema and active-pack screens must fail the same way.
		for (Class<? extends Activity> screen : Arrays.asList(CinemaActivity.class, CurrentOffersActivity.class)) {
			assertEquals("Unknown Error", text(follow(launch(screen, null), ErrorPageActivity.class), R.id.txterror));
		}
	}

	/** A page that is no service's answer (a web server's own page) reaches the error page. */
	@Test
	public void replyThatIsNoServiceAnswerReachesTheErrorPage() throws Exception {
		// The subscriber is cached so that screens launched directly have someone to ask for.
		cacheCustomer(SCN, "Asha");
		server.answerWithPage("<html><body>Service Unavailable</body></html>");
		for (Class<? extends Activity> screen : Arrays.asList(CurrentOffersActivity.class, AvailableOffersActivity.class,
				CinemaActivity.class)) {
			assertEquals("Unknown Error", text(follow(launch(screen, null), ErrorPageActivity.class), R.id.txterror));
		}
	}

	/** Such a page in reply to an offer's channels, an offer's quote or a pack's cancellation message reaches the error page. */
	@Test
	public void offerRequestsThatFailReachTheErrorPage() throws Exception {
		ExpandableListView offers = offers();
		AvailableOffersActivity page = (AvailableOffersActivity) offers.getContext();
		ListView packs = (ListView) launch(CurrentOffersActivity.class, null).findViewById(R.id.CurrentListView);
		waitForRows(packs, 2);
		// The buttons are taken from views built while the server still answered. Each click then
		// makes its request only after the failure is in place.
		View[] buttons = { child(offers, 0, 1).findViewById(R.id.btnChannel), child(offers, 0, 1).findViewById(R.id.btnSub),
				child(offers, 1, 1).findViewById(R.id.btnSub), child(offers, 2, 3).findViewById(R.id.btnSubADAlA) };
		// first an answer that is not SOAP, then no answer at all
		for (Runnable failure : new Runnable[] { () -> server.answerWithPage("<html><body>Service Unavailable</body></html>"),
				server::unreachable }) {
			// The second failure mode replaces the first, so every button is tried under both.
			failure.run();
			for (View button : buttons) {
				button.performClick();
				assertEquals("Unknown Error", text(follow(page, ErrorPageActivity.class), R.id.txterror));
			}
			// Under failure the pack's unsubscribe goes to the error page instead of the
			// confirmation dialog.
			row(packs, 1).findViewById(R.id.btnUnsubs).performClick();
			assertEquals("Unknown Error", text(follow((Activity) packs.getContext(), ErrorPageActivity.class), R.id.txterror));
		}
	}

	@Test
	public void operatorErrorReachesTheErrorPage() throws Exception {
		// A suspended account's operator message is shown as the error text, not "Unknown Error".
		CinemaActivity cinema = cinema(SUSPENDED_SCN, "Meera");
		ErrorPageActivity error = follow(cinema, ErrorPageActivity.class);
		assertEquals("Pay-per-view is not available while the account is Suspended. Please recharge to continue.",
				text(error, R.id.txterror));
	}

	/** The offer stores, each called alone (no screen reaches these methods yet), keep and read their own columns. */
	@Test
	public void theALaCarteStoreKeepsAnOffersChannelAndListEntry() {
		AvaOfferDBAAlaCartHelper store = new AvaOfferDBAAlaCartHelper(RuntimeEnvironment.getApplication());
		// Each insert must report a positive result.
		assertTrue(store.addAvaOffersDetails1("AL1", "Discovery HD") > 0);
		assertTrue(store.addIdExpandLV("AL1", "Discovery HD") > 0);
		store.addAvaOffersAla("AL2", "Sony Six", "25.00");
		// The no-argument getters read back the entry stored last, here AL2.
		assertEquals("AL2", store.getOfferId());
		assertEquals(Arrays.asList("Sony Six"), store.getOffername("AL2"));
		assertEquals("Sony Six", store.getOffername());
	}

	@Test
	public void theOfferStoreReadsItsOwnColumnsAndClosesItsCursors() {
		AvaOfferDBHelper store = new AvaOfferDBHelper(RuntimeEnvironment.getApplication());
		store.addAvaOffersAla("OF1", "Movies Add On", "Star Movies", "49.00");
		// The cursor count is taken after the insert, so only the reads are measured.
		long open = openCursors();
		assertEquals("OF1", store.getOfferId());
		assertEquals(Arrays.asList("Movies Add On"), store.getOffername("OF1"));
		assertEquals("Movies Add On", store.getOffername());
		// These results are not checked; the calls are here for the cursor count only.
		store.getChannelname("OF1");
		store.getOfferIdAla();
		store.getOffernameAla("OF1");
		store.getOfferPrice("OF1");
		assertEquals(open, openCursors());
	}

	@Test
	public void theAddOnStoreKeepsAnOffersChannel() {
		AvaOfferaddOnHelper store = new AvaOfferaddOnHelper(RuntimeEnvironment.getApplication());
		assertTrue(store.addAvaOffersDetails("AD1", "Star Movies") > 0);
		assertEquals(Arrays.asList("Star Movies"), store.getChannelname("AD1"));
		assertEquals("AD1", store.getOfferIdchanne("Star Movies"));
		store.addAvaOffersAdd("AD2", "Movies Add On", "49.00");
		assertEquals(Arrays.asList("Movies Add On"), store.getOffername("AD2"));
		assertEquals("Movies Add On", store.getOffername());
	}

	@Test
	public void theActivePackStoreReadsItsOwnTableAndClosesItsCursors() {
		CurrentOfferDBHelper store = new CurrentOfferDBHelper(RuntimeEnvironment.getApplication());
		// The pack is stored with an id, name, purchase type, price and start date. Each getter
		// reads back one of those columns.
		store.addCurrOffers("OF2001", "Sports Add On", "Purchase", "60.00", "12/03/2019");
		long open = openCursors();
		assertEquals(Arrays.asList("OF2001"), store.getOfferIdAla());
		assertEquals(Arrays.asList("Sports Add On"), store.getOffernameAla("OF2001"));
		assertEquals(Arrays.asList("60.00"), store.getOfferPrice("OF2001"));
		assertEquals(Arrays.asList("Sports Add On"), store.getOffername("OF2001"));
		assertEquals("Sports Add On", store.getOffername());
		assertEquals(open, openCursors());
	}

	// --- helpers ---

	/** Home for a registered subscriber whose details are cached as HomeActivity caches them. */
	private HomeActivity home(String scn, String nickname) throws Exception {
		// Caching before launch lets Home start as for an already registered subscriber.
		cacheCustomer(scn, nickname);
		return launch(HomeActivity.class, null);
	}

	/**
	 * Opens Home, then My Account, then the item at position 3 of its list, which leads to the
	 * active-pack screen.
	 */
	private ListView activePacks() throws Exception {
		HomeActivity home = home(SCN, "Asha");
		click(home, R.id.ImgBtnMyAccount);
		CustomerHomeActivity account = follow(home, CustomerHomeActivity.class);
		((ListView) account.findViewById(R.id.mainListView)).performItemClick(null, 3, 3);
		CurrentOffersActivity packs = follow(account, CurrentOffersActivity.class);
		return (ListView) packs.findViewById(R.id.CurrentListView);
	}

	/**
	 * Waits for the two packs first, so the add-offer button is pressed on a loaded screen.
	 */
	private ExpandableListView offers() throws Exception {
		ListView list = activePacks();
		waitForRows(list, 2);
		CurrentOffersActivity packs = (CurrentOffersActivity) list.getContext();
		click(packs, R.id.btnAddoff);
		AvailableOffersActivity page = follow(packs, AvailableOffersActivity.class);
		final ExpandableListView offers = (ExpandableListView) page.findViewById(R.id.lvExp);
		// The adapter may still be null until the offers arrive, hence the null check before
		// counting three groups.
		waitUntil("the offer groups", () -> offers.getExpandableListAdapter() != null
				&& offers.getExpandableListAdapter().getGroupCount() == 3);
		return offers;
	}

	private CinemaActivity cinema(String scn, String nickname) throws Exception {
		HomeActivity home = home(scn, nickname);
		click(home, R.id.ImgBtnCinema);
		return follow(home, CinemaActivity.class);
	}

	/**
	 * A null convertView makes the adapter build a new, unattached view each call. Repeated calls
	 * never share state through a recycled row.
	 */
	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/**
	 * Builds a child view the same way, with isLastChild false.
	 */
	private static View child(ExpandableListView list, int group, int child) {
		return list.getExpandableListAdapter().getChildView(group, child, false, null, list);
	}

	/**
	 * Returns the stored balance as text, for example "50.00".
	 */
	private String balance() throws Exception {
		return server.sql("SELECT balance FROM offer_account WHERE scn = ?", SCN).get(0).get("BALANCE");
	}

	/** Waits for a dialog whose message holds the text. */
	private static AlertDialog dialog(final String text) {
		// Only the latest alert dialog is tested. An earlier dialog with matching text does not
		// end the wait.
		waitUntil("a dialog saying '" + text + "'", () -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d.isShowing() && String.valueOf(shadowOf(d).getMessage()).contains(text);
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void confirm(AlertDialog dialog) {
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}
}
