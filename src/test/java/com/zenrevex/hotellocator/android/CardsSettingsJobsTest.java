/*
 * Robolectric tests that drive the card list, the add and update card screens, the settings tab,
 * the share screen and the contact dialog through their views, checking what a user would see. The
 * static helpers chain together. settings logs in and selects the settings tab. cards taps into
 * the card list and waits for it to load. rows and row read the laid-out recycler children. back
 * and delete return to the list and wait until its rows satisfy a predicate. Some tests first
 * shape the account's cards with App.server calls so the list shows a given state, and undo that
 * afterwards.
 */
package com.zenrevex.hotellocator.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zenrevex.hotellocator.android.activity.AddNewCardActivity;
import com.zenrevex.hotellocator.android.activity.AddNewCardScreen2Activity;
import com.zenrevex.hotellocator.android.activity.BottomNavigationActivity;
import com.zenrevex.hotellocator.android.activity.CardUpdateActivity;
import com.zenrevex.hotellocator.android.activity.ManageCardsListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;
import java.util.List;

/** Issue 8: cards (list, add, update, delete, preferred), settings and contact details, reached from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class CardsSettingsJobsTest {

    /** Opens the activity of this type that `from` started, as the system would. */
    static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> type) {
        // App.started supplies the intent that `from` launched for this class name, and setup()
        // takes the new activity through create, start and resume before it is returned.
        ActivityController<T> c = Robolectric.buildActivity(type, App.started(from, type.getName())).setup();
        // The condition is always true, so this call matters only for whatever waitFor does on its
        // own pass, not for the check.
        Ui.waitFor(() -> true);
        return c;
    }

    static BottomNavigationActivity settings(String user, String pass) throws Exception {
        BottomNavigationActivity main = App.loginMember(user, pass);
        // navigation is a static field of the activity class, so this selects the tab on whichever
        // instance set it last, which here is the one just logged in.
        BottomNavigationActivity.navigation.setSelectedItemId(R.id.menu_settings);
        // Callers look up settings views right after this returns, so it waits until the fragment
        // tagged Settings exists.
        Ui.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("Settings") != null);
        return main;
    }

    static ActivityController<ManageCardsListActivity> cards(BottomNavigationActivity main) {
        // The credit card entry is tapped on the whole window, and follow then opens the list
        // activity that the tap started.
        Ui.tap(main.getWindow().getDecorView(), R.id.linear_credit_card);
        return listed(follow(main, ManageCardsListActivity.class));
    }

    static ActivityController<ManageCardsListActivity> listed(ActivityController<ManageCardsListActivity> c) {
        // The list counts as loaded once the recycler has an adapter; rows reads children only
        // after that.
        Ui.waitFor(() -> ((RecyclerView) c.get().findViewById(R.id.recyclerview_card_information)).getAdapter() != null);
        return c;
    }

    /** The texts of each card row, in order. */
    static List<List<String>> rows(ManageCardsListActivity list) {
        RecyclerView rv = list.findViewById(R.id.recyclerview_card_information);
        // Layout runs first so the recycler's children exist and hold their current data; only
        // attached children are read, so a row scrolled out of view is not seen.
        Ui.layout(list.getWindow().getDecorView());
        List<List<String>> out = new java.util.ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) out.add(Ui.texts(rv.getChildAt(i)));
        return out;
    }

    /** The row showing this text (card name or last four digits), or null. */
    static View row(ManageCardsListActivity list, String text) {
        List<List<String>> rows = rows(list);
        // Both the text lists and the children come from getChildAt in the same order, so index i
        // picks the matching view. contains compares whole strings, so text must equal one of a
        // row's texts exactly, and the first match wins.
        for (int i = 0; i < rows.size(); i++) if (rows.get(i).contains(text)) return ((RecyclerView) list.findViewById(R.id.recyclerview_card_information)).getChildAt(i);
        return null;
    }

    /** Back on the list after another screen closed: it resumes and reloads until `done` holds. */
    static void back(ActivityController<ManageCardsListActivity> c, java.util.function.Predicate<List<List<String>>> done) {
        // A pause and resume stands in for coming back from the closed screen, and the rows are
        // reread on every check until done holds.
        c.pause().resume();
        Ui.waitFor(() -> done.test(rows(c.get())));
    }

    /** Opens the card's row, deletes the card there (confirming it) and is back on the list. */
    static void delete(ActivityController<ManageCardsListActivity> list, String text, java.util.function.Predicate<List<List<String>>> done) {
        // Throws if no row shows the text, since row then returns null.
        row(list.get(), text).performClick();
        CardUpdateActivity update = follow(list.get(), CardUpdateActivity.class).get();
        Ui.tap(update.getWindow().getDecorView(), R.id.btn_delete_card);
        assertEquals("Would you like to delete this card?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // The list is only resumed after the update screen is finishing, so back sees the list
        // state after the delete.
        Ui.waitFor(update::isFinishing);
        back(list, done);
    }

    /** Whether the row's star shows the preferred drawable (compared as the adapter does). */
    static boolean preferred(View row) {
        android.widget.ImageView star = row == null ? null : row.findViewById(R.id.iv_preferred);
        // Drawables loaded from the same resource share one constant state, so identity of the
        // constant states tells whether the star shows fav_e; a null row or a missing star counts
        // as not preferred.
        return star != null && star.getDrawable().getConstantState() == row.getResources().getDrawable(R.drawable.fav_e).getConstantState();
    }

    @Test
    public void manageCardsListsTheUsersCards() throws Exception {
        ManageCardsListActivity list = cards(settings("jsmith", "Rail2026!")).get();
        List<String> visa = Ui.texts(row(list, "4242"));
        // The row must show the card's name, type and expiry, and the message is included so a
        // failure prints the row's texts.
        assertTrue(visa.toString(), visa.contains("Company Visa") && visa.contains("VISA") && visa.contains("08/2029"));
        // A gone alert means no card warning is shown for this account.
        assertEquals(View.GONE, list.findViewById(R.id.tv_alert_message).getVisibility());
    }

    @Test
    public void expiredCardsStartAtSettingsWithoutSearchOpenTheCardsAndCannotBePreferred() throws Exception {
        BottomNavigationActivity main = App.loginMember("bjones", "Freight99");
        // This account gets three tabs with no Search tab, and the top fragment is Settings
        // straight after login.
        assertEquals(List.of("Reservations", "Settings", "Support"), LoginJobsTest.tabs());
        assertTrue(ReservationJobsTest.top(main) instanceof com.zenrevex.hotellocator.android.fragment.SettingsFragment);
        // No tap comes first: the app itself started the card list for this account, so follow
        // opens the activity that login launched.
        ManageCardsListActivity list = listed(follow(main, ManageCardsListActivity.class)).get();
        assertEquals(list.getString(R.string.tv_alert_message_card_expired), ((TextView) list.findViewById(R.id.tv_alert_message)).getText().toString());
        assertFalse(BottomNavigationActivity.navigation.getMenu().findItem(R.id.menu_search).isVisible());
        View backup = row(list, "1881");
        assertFalse(preferred(backup));
        // The star on a card that is not preferred is tapped, and the refusal message is checked
        // in place of any change.
        Ui.tap(backup, R.id.iv_preferred);
        assertEquals("Card Expired, Add new card or select another card", Ui.msg());
    }

    @Test
    public void addCardInTwoStepsThenDeleteIt() throws Exception {
        ActivityController<ManageCardsListActivity> list = cards(settings("jsmith", "Rail2026!"));
        Ui.tap(list.get().getWindow().getDecorView(), R.id.rl_add_card);
        AddNewCardActivity step1 = follow(list.get(), AddNewCardActivity.class).get();
        View s1 = step1.getWindow().getDecorView();
        // Submitting the empty form checks that validation starts with the first name.
        Ui.tap(s1, R.id.btn_add_card_next);
        assertEquals("Please enter First Name.", Ui.msg());
        // Outside the US the zip field offers a text keyboard (a Canadian postal code has letters).
        ((android.widget.Spinner) s1.findViewById(R.id.spn_card_country)).setSelection(1);
        Ui.waitFor(() -> true);
        android.view.inputmethod.EditorInfo keyboard = new android.view.inputmethod.EditorInfo();
        s1.findViewById(R.id.et_card_zipcode).onCreateInputConnection(keyboard);
        // Only the class bits of inputType are compared, so variation flags on the field do not
        // matter.
        assertEquals(android.text.InputType.TYPE_CLASS_TEXT, keyboard.inputType & android.text.InputType.TYPE_MASK_CLASS);
        ((android.widget.Spinner) s1.findViewById(R.id.spn_card_country)).setSelection(0);
        Ui.waitFor(() -> true);
        Ui.type(s1, R.id.et_card_first_name, "Jane");
        Ui.type(s1, R.id.et_card_last_name, "Smith");
        Ui.tap(s1, R.id.chb_use_address);
        Ui.type(s1, R.id.et_card_email, "jane.smith@");
        Ui.tap(s1, R.id.btn_add_card_next);
        // An address with nothing after the @ must be refused before step two opens.
        assertEquals("Please enter a valid Email ID.", Ui.msg());
        Ui.type(s1, R.id.et_card_email, "jane.smith@acme-rail.example");
        Ui.tap(s1, R.id.btn_add_card_next);
        AddNewCardScreen2Activity step2 = follow(step1, AddNewCardScreen2Activity.class).get();
        // No state was typed, so IL reaching step two comes from the use-address box ticked above.
        assertEquals("IL", step2.getIntent().getStringExtra("STATE"));
        View s2 = step2.getWindow().getDecorView();
        // nanoTime modulo 100000 gives a suffix from 0 to 99999, so a card left over by an earlier
        // run is unlikely to share the name that the later row checks look for.
        String name = "Trip Card " + System.nanoTime() % 100000;
        Ui.type(s2, R.id.et_card_name, name);
        // Twelve digits are too few and must be refused. The sixteen-digit number typed next is
        // accepted.
        Ui.type(s2, R.id.et_card_number, "4111 1111 1111");
        Ui.type(s2, R.id.et_card_exp_month, "4");
        // Month 4 of two years ahead is always in the future, whatever today's date is.
        Ui.type(s2, R.id.et_card_exp_year, String.valueOf(Calendar.getInstance().get(Calendar.YEAR) + 2));
        Ui.type(s2, R.id.et_card_ccv, "123");
        Ui.tap(s2, R.id.btn_add_card_submit);
        assertEquals("Please enter a valid Card Number.", Ui.msg());
        Ui.type(s2, R.id.et_card_number, "4111 1111 1111 1111");
        Ui.tap(s2, R.id.btn_add_card_submit);
        // Submitting closes both steps, so the list is not resumed until both are finishing.
        Ui.waitFor(() -> step2.isFinishing() && step1.isFinishing());
        back(list, rows -> rows.stream().anyMatch(r -> r.contains(name)));

        // Deleting the new card keeps the account as it was, and the list must still show the
        // other cards.
        delete(list, name, rows -> rows.stream().noneMatch(r -> r.contains(name)) && !rows.isEmpty());
    }

    @Test
    public void updateCard() throws Exception {
        ActivityController<ManageCardsListActivity> list = cards(settings("jsmith", "Rail2026!"));
        row(list.get(), "5454").performClick();
        CardUpdateActivity update = follow(list.get(), CardUpdateActivity.class).get();
        View v = update.getWindow().getDecorView();
        // Month 13 is out of range, so the update is refused with the date message.
        Ui.type(v, R.id.et_update_exp_month, "13");
        Ui.tap(v, R.id.btn_update_card);
        assertEquals("Please enter a valid expiration date.", Ui.msg());
        String name = "Travel MC " + System.nanoTime() % 100000, year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR) + 3);
        Ui.type(v, R.id.et_update_card_name, name);
        Ui.type(v, R.id.et_update_exp_month, "11");
        Ui.type(v, R.id.et_update_exp_year, year);
        Ui.tap(v, R.id.btn_update_card);
        Ui.waitFor(update::isFinishing);
        // Rows show expiry as month/year, so an expiry of 11 with a year three years ahead must
        // appear as 11/ followed by that year, next to the new name and the same last four digits.
        back(list, rows -> rows.stream().anyMatch(r -> r.contains(name) && r.contains("11/" + year) && r.contains("5454")));
    }

    @Test
    public void setPreferredCard() throws Exception {
        ManageCardsListActivity list = cards(settings("jsmith", "Rail2026!")).get();
        // Whichever of the two cards is not preferred now is the one made preferred, so the test
        // works on every run.
        String other = preferred(row(list, "4242")) ? "5454" : "4242";
        Ui.tap(row(list, other), R.id.iv_preferred);
        // The wait ends only when the star has moved: the chosen card is preferred and the other
        // one is not.
        Ui.waitFor(() -> preferred(row(list, other)) && !preferred(row(list, other.equals("4242") ? "5454" : "4242")));
    }

    @Test
    public void preferredCardExpiringWithin30DaysIsFlagged() throws Exception {
        BottomNavigationActivity main = settings("jsmith", "Rail2026!");
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH counts from 0, hence the +1; in March MONTH is 2 and the request sends
        // ccexpmonth=3. The card expires this month, within 30 days.
        String added = App.server("credit/add/index.cfm?FirstName=Jane&LastName=Smith&cctype=VISA&lastfourcc=7777&sixcc=411111&cardccv=123&card_name=Soon"
                + "&ccexpmonth=" + (now.get(Calendar.MONTH) + 1) + "&ccexpyear=" + now.get(Calendar.YEAR));
        // (?s) lets the dots match across line breaks, so the whole response is reduced to the
        // text inside cardID.
        String id = added.replaceAll("(?s).*<cardID>(.*)</cardID>.*", "$1");
        App.server("credit/preferred/index.cfm?cardID=" + id);
        // Marking the short-lived card as preferred is what should raise the to-expire message on
        // the list.
        try {
            ManageCardsListActivity list = cards(main).get();
            assertEquals(list.getString(R.string.tv_alert_message_card_to_expire), ((TextView) list.findViewById(R.id.tv_alert_message)).getText().toString());
        } finally {
            // Whether or not the assertion passes, the preferred mark goes to card 9001 and the
            // added card is deleted.
            App.server("credit/preferred/index.cfm?cardID=9001");
            App.server("credit/delete/index.cfm?cardID=" + id);
        }
    }

    @Test
    public void deletingTheLastCardEmptiesTheList() throws Exception {
        BottomNavigationActivity main = settings("cwhite", "Cards2026!");
        // Every card id in the account's card list is collected and each card is deleted, so the
        // account holds only the card added next.
        java.util.regex.Matcher old = java.util.regex.Pattern.compile("<card id=\"(\\d+)\"").matcher(App.server("credit/index.cfm?x="));
        while (old.find()) App.server("credit/delete/index.cfm?cardID=" + old.group(1));
        // It expires this month, so the list warns of it until it is gone.
        App.server("credit/add/index.cfm?FirstName=Carol&LastName=White&cctype=VISA&lastfourcc=3333&sixcc=411111&cardccv=123&card_name=Only"
                + "&ccexpmonth=" + (Calendar.getInstance().get(Calendar.MONTH) + 1) + "&ccexpyear=" + Calendar.getInstance().get(Calendar.YEAR));
        ActivityController<ManageCardsListActivity> list = cards(main);
        assertEquals(View.VISIBLE, list.get().findViewById(R.id.tv_alert_message).getVisibility());
        // The wait ends when no rows are left at all.
        delete(list, "3333", List::isEmpty);
        assertEquals("You have no credit card list", Ui.msg());
        // With no cards there is nothing to warn of, so the alert is hidden again.
        assertEquals(View.GONE, list.get().findViewById(R.id.tv_alert_message).getVisibility());
    }

    @Test
    public void settingsShowTheProfileAndTheAppInformationRows() throws Exception {
        BottomNavigationActivity main = settings("jsmith", "Rail2026!");
        // Texts are read after a layout pass so the rows of both settings lists are present.
        List<String> texts = Ui.texts(Ui.layout(main.getWindow().getDecorView()));
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("Jane Smith", "Login : jsmith", "jane.smith@acme-rail.example",
                "3125550177", "20 >", "App  Version", "v1.0", "Check For Updates", "Share With Friends", "Rate App")));
        RecyclerView info = main.findViewById(R.id.recyclerview_app_information);
        // The fourth info row (Rate App) opens the store page for this package through a view
        // intent.
        info.getChildAt(3).performClick();
        Intent store = App.nextStarted(main);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + main.getPackageName(), store.getDataString());
        // The third info row (Share With Friends) shows the sharing fragment and hides Settings,
        // not removing it.
        info.getChildAt(2).performClick();
        Ui.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("SharingAndQR") != null
                && main.getSupportFragmentManager().findFragmentByTag("Settings").isHidden());
        // It shows the link as a QR code.
        Bitmap qr = ((BitmapDrawable) ((ImageView) main.findViewById(R.id.iv_qr_code)).getDrawable()).getBitmap();
        // getPixels copies ARGB ints row by row. RGBLuminanceSource turns them into luminance,
        // HybridBinarizer into black and white, and QRCodeReader decodes that, so the drawn code
        // must hold exactly the share link text.
        int[] px = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(px, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        assertEquals(main.getString(R.string.share_link),
                new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), px)))).getText());
        // Back must remove the sharing fragment and show Settings again.
        Ui.tap(main.getWindow().getDecorView(), R.id.tv_toolbar_back);
        Ui.waitFor(() -> !main.getSupportFragmentManager().findFragmentByTag("SharingAndQR").isAdded()
                && !main.getSupportFragmentManager().findFragmentByTag("Settings").isHidden());
    }

    @Test
    public void radiusAndSwitchesAreKeptAcrossRestarts() throws Exception {
        BottomNavigationActivity main = settings("jsmith", "Rail2026!");
        View v = main.getWindow().getDecorView();
        Ui.tap(v, R.id.linear_radius);
        Ui.waitFor(() -> main.findViewById(R.id.rg_radius) != null);
        ((android.widget.RadioButton) main.findViewById(R.id.rg_radius).findViewById(50)).performClick();
        Ui.tap(v, R.id.tv_toolbar_back);
        // Closing the radius screen must show the new value on the settings row.
        Ui.waitFor(() -> "50 >".equals(((TextView) main.findViewById(R.id.tv_radius_value)).getText().toString()));
        android.widget.Switch view = main.findViewById(R.id.sb_default_view), sound = main.findViewById(R.id.sb_sound);
        // The expected values are the opposites of the current states, so the test checks a real
        // change whatever the stored states were.
        boolean list = !view.isChecked(), sounds = !sound.isChecked();
        view.performClick();
        sound.performClick();
        // Finishing the activity and logging in again shows whether the radius and both switches
        // were stored rather than only held in the old views.
        main.finish();

        BottomNavigationActivity again = settings("jsmith", "Rail2026!");
        assertEquals("50 >", ((TextView) again.findViewById(R.id.tv_radius_value)).getText().toString());
        assertEquals(list, ((android.widget.Switch) again.findViewById(R.id.sb_default_view)).isChecked());
        assertEquals(sounds, ((android.widget.Switch) again.findViewById(R.id.sb_sound)).isChecked());
    }

    /** Types into the contact dialog, taps Update and gives the toast it shows. */
    static String contact(android.app.Dialog d, String phone, String email) {
        ((TextView) d.findViewById(R.id.tv_mobNum)).setText(phone);
        ((TextView) d.findViewById(R.id.tv_emailID)).setText(email);
        // The toast record is cleared first, so the wait below ends on the toast from this tap and
        // not on one left from the previous check.
        org.robolectric.shadows.ShadowToast.reset();
        d.findViewById(R.id.btn_update).performClick();
        Ui.waitFor(() -> org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null);
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void updateContactEmailAndPhoneWithTheirChecks() throws Exception {
        BottomNavigationActivity main = App.loginTraveler("R", "Patel", "NW3300");
        BottomNavigationActivity.navigation.setSelectedItemId(R.id.menu_settings);
        // Waits for the settings views of this traveler login before tapping the email field,
        // which opens the contact dialog.
        Ui.waitFor(() -> main.findViewById(R.id.tv_email) != null);
        Ui.tap(main.getWindow().getDecorView(), R.id.tv_email);
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // A phone of one space counts as empty.
        assertEquals("Please enter Mobile Number!", contact(d, " ", "ravi.patel@northern.example"));
        // Six digits are under the ten-character minimum.
        assertEquals("[Mobile Number] atleast 10 characters", contact(d, "720555", "ravi.patel@northern.example"));
        assertEquals("Please enter Email ID!", contact(d, "7205550133", ""));
        assertEquals("[Email ID] invalid format,Please fill in email address", contact(d, "7205550133", "ravi.patel@"));
        String email = "ravi" + System.nanoTime() % 1000 + "@northern.example";
        // The email gets a suffix from 0 to 999 so the update is likely to change the stored value
        // on every run.
        assertEquals("Update Succeed!", contact(d, "7205550199", email));
        // A successful update closes the dialog and writes both values into the settings fields.
        assertFalse(d.isShowing());
        assertEquals(email, ((TextView) main.findViewById(R.id.tv_email)).getText().toString());
        assertEquals("7205550199", ((TextView) main.findViewById(R.id.tv_number)).getText().toString());
        // a phone of ten characters but nine digits passes the app's check and the server refuses it
        Ui.tap(main.getWindow().getDecorView(), R.id.tv_email);
        android.app.Dialog refused = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The refused update also closes the dialog, but the shown number keeps its last accepted
        // value.
        assertEquals("Update Failed!", contact(refused, "720-555-01", email));
        assertFalse(refused.isShowing());
        assertEquals("7205550199", ((TextView) main.findViewById(R.id.tv_number)).getText().toString());
    }
}
