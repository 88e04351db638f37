/*
 * Drives premium purchases through the payment screen under Robolectric. Each test opens Premium,
 * registers a fresh account with optional stored cards in BackendState, picks Rent or Buy for a
 * title, and then works the card form or the stored-card picker. The payment screen's result is
 * handed back to the premium screen by hand. The test then waits for BackendState to record a
 * purchase and checks how the store reacts when that purchase stays unpaid or is marked paid.
 * Per-test state lives in instance fields, while the cookie handler sits in a static field so
 * every test's app shares it.
 */
package com.calvezo.app.activity.vod_premium.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.braintreepayments.api.BraintreePaymentActivityExt;
import com.calvezo.app.HostLoop;
import com.calvezo.app.R;
import com.calvezo.app.activity.vod.AppRun;
import com.calvezo.app.activity.vod_premium.tv_show.purchased.BundleContentPurchasedFragment;
import com.calvezo.app.api.API;
import com.calvezo.backend.BackendState;
import com.calvezo.player.AppHost;
import com.calvezo.util.FragmentUtils;
import com.google.common.collect.Iterables;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.net.CookieHandler;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

/**
 * Buying or renting a premium title from the start command: the payment screen with its card
 * form or stored cards, then the purchase polling against the backend's unpaid billing stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    /**
     * The default cookie handler as seen on the first sign-in in this JVM. It is set back as the
     * default before each later test opens the app.
     */
    private static CookieHandler sCookies;

    /**
     * nanoTime gives each test instance its own address, so registration does not clash with an
     * account an earlier test made on the same backend.
     */
    private final String mEmail = "buyer" + System.nanoTime() + "@example.com";
    /**
     * Tokens from BackendState.storeCard, in the order the cards were passed, so index 1 holds the
     * second card.
     */
    private final List<String> mCardTokens = new ArrayList<>();
    /**
     * A virtual clock that purchase(true) installs as RxJava's computation scheduler. Its time
     * moves only when advanceTimeBy is called.
     */
    private final TestScheduler mClock = new TestScheduler();
    /**
     * The current test's premium screen, set in signIn and read by paymentScreen, returnFrom and
     * the tests.
     */
    private Activity mPremium;

    @After
    public void close() {
        // Restores RxJava's default schedulers, undoing the computation hook that purchase(true)
        // installs.
        RxJavaHooks.reset();
        // the viewer signs out, so the premium screen drops the payment token of this account
        API.getInstance().setUser(null);
        AppRun.close();
        // what the app posted for the main thread (a click's debounce among it) runs before the next test
        ShadowLooper.idleMainLooper();
    }

    /**
     * Opens Premium, signs a new viewer in with the given stored cards ("masked number:type"),
     * opens a title and picks Rent or Buy; returns the payment screen once its data is shown.
     */
    private BraintreePaymentActivityExt pay(String choice, String... cards) throws Exception {
        View root = signIn(cards);
        // click waits for each text in turn, so the title page and its price button may still be
        // loading when these run.
        AppRun.click(root, "Rooftop Run");
        AppRun.click(root, "From $3.99");
        AppRun.await(() -> ShadowDialog.getLatestDialog() != null);
        // The choice is tapped inside the latest dialog's own view, where Rent and Buy are listed.
        AppRun.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), choice);
        return paymentScreen();
    }

    /** Opens Premium and signs a new viewer in with the given stored cards; returns its view. */
    private View signIn(String... cards) throws Exception {
        // The app's singletons (its HTTP clients among them) outlive a test in this JVM with the
        // cookie handler of the first test's app: later apps keep that one, as one process does.
        if (sCookies == null) {
            // Only the first call captures the default. Every later call restores that handler,
            // even if an app has replaced the default since.
            sCookies = CookieHandler.getDefault();
        }
        CookieHandler.setDefault(sCookies);
        mPremium = AppRun.drawer(R.id.drawer_item_premium);
        // Registration runs on its own thread, while AppRun.await keeps idling the main looper
        // until the task is done rather than blocking on get.
        FutureTask<Object> login = new FutureTask<>(() -> {
            API.getInstance().setUser(API.getInstance().register(mEmail, "secret"));
            return null;
        });
        new Thread(login).start();
        AppRun.await(login::isDone);
        // Now that the task is done, get rethrows any failure from registration, wrapped in
        // ExecutionException.
        login.get();
        for (String card : cards) {
            // Each card string is split at ':' into a masked number and a type. The cards are
            // stored after sign-in and before the payment screen loads them.
            mCardTokens.add(BackendState.storeCard(mEmail, card.split(":")[0], card.split(":")[1]));
        }
        return mPremium.getWindow().getDecorView();
    }

    /** The payment screen that the chosen offer opens, once its data is shown. */
    private BraintreePaymentActivityExt paymentScreen() throws Exception {
        // peekNextStartedActivity leaves the intent in the queue, so AppRun.next can still take
        // it.
        AppRun.await(() -> shadowOf(mPremium).peekNextStartedActivity() != null);
        BraintreePaymentActivityExt payment = (BraintreePaymentActivityExt) AppRun.next(mPremium);
        // The screen's data counts as shown once its loading progress bar is GONE.
        AppRun.await(() -> payment.findViewById(R.id.bt_loading_progress_bar).getVisibility() == View.GONE);
        return payment;
    }

    private static void type(Activity activity, int field, String text) {
        ((EditText) activity.findViewById(field)).setText(text);
    }

    private static String error(Activity activity, int field) {
        CharSequence error = ((EditText) activity.findViewById(field)).getError();
        // A field with no error gives null, so tests can assert that a field has none.
        return error == null ? null : error.toString();
    }

    /** Hands the payment screen's result back to the premium screen, as the host does when it ends. */
    private void returnFrom(BraintreePaymentActivityExt payment) throws Exception {
        // Waits for the finish, then passes the screen's own start intent with the result code and
        // data it set, as onActivityResult would get them.
        AppRun.await(payment::isFinishing);
        shadowOf(mPremium).receiveResult(payment.getIntent(), shadowOf(payment).getResultCode(),
                shadowOf(payment).getResultIntent());
    }

    @Test
    public void paymentScreenShowsTheProductAndPrice() throws Exception {
        View root = pay("Buy").getWindow().getDecorView();
        // The Buy offer's screen must show the title, its HQ quality and the $14.99 price.
        assertNotNull(AppRun.text(root, "Rooftop Run"));
        assertNotNull(AppRun.text(root, "HQ"));
        assertNotNull(AppRun.text(root, "$14.99"));
    }

    @Test
    public void withNoStoredCardAddsOneAfterShowingTheErrorsOfItsNumberAndExpiry() throws Exception {
        BraintreePaymentActivityExt payment = pay("Rent");
        View submit = payment.findViewById(R.id.bt_card_form_submit_button);
        // Submitting the empty form marks the number and the expiry as required.
        submit.performClick();
        assertEquals("Required", error(payment, R.id.bt_card_form_card_number));
        assertEquals("Required", error(payment, R.id.bt_card_form_expiration));
        // Both values are rejected with the invalid messages asserted below, the expiry because
        // its month is 13.
        type(payment, R.id.bt_card_form_card_number, "4111 1111 1111 1112");
        type(payment, R.id.bt_card_form_expiration, "13/30");
        submit.performClick();
        assertEquals("Card number is invalid", error(payment, R.id.bt_card_form_card_number));
        assertEquals("Expiration date is invalid", error(payment, R.id.bt_card_form_expiration));

        type(payment, R.id.bt_card_form_card_number, "4111 1111 1111 1111");
        type(payment, R.id.bt_card_form_expiration, "12/40");
        type(payment, R.id.bt_card_form_cvv, "123");
        type(payment, R.id.bt_card_form_postal_code, "10001");
        type(payment, R.id.bt_firstNameField, "Ann");
        type(payment, R.id.bt_lastNameField, "Buyer");
        type(payment, R.id.bt_localityField, "New York");
        type(payment, R.id.bt_streetAddressField, "1 Main St");
        ((Spinner) payment.findViewById(R.id.bt_iso2CountryCodeField)).setSelection(1);
        // Runs posted main-thread work, such as the spinner's selection callback, before the
        // submit click reads the form.
        ShadowLooper.idleMainLooper();
        submit.performClick();
        AppRun.await(payment::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(payment).getResultCode());
        // A successful card form ends with RESULT_OK and a card token in the result data.
        assertNotNull(shadowOf(payment).getResultIntent().getStringExtra(BraintreePaymentActivityExt.EXTRA_CARD_TOKEN));
    }

    @Test
    public void withStoredCardsPicksOne() throws Exception {
        BraintreePaymentActivityExt payment = pay("Rent", "411111******1111:Visa", "555555******4444:MasterCard");
        View root = payment.getWindow().getDecorView();
        // The first stored card is the one preselected.
        assertNotNull(AppRun.text(root, "411111******1111"));
        AppRun.click(root, "Change card");
        AppRun.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // clickOnItem(1) picks the second card, whose token is mCardTokens.get(1).
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        assertNotNull(AppRun.text(root, "555555******4444"));
        // Lets the picker's posted work finish before the submit click.
        ShadowLooper.idleMainLooper();
        payment.findViewById(R.id.bt_select_user_card_submit_button).performClick();
        AppRun.await(payment::isFinishing);
        assertEquals(mCardTokens.get(1), shadowOf(payment).getResultIntent()
                .getStringExtra(BraintreePaymentActivityExt.EXTRA_CARD_TOKEN));
    }

    /** Pays with the stored card; the purchase polling runs on a clock the test moves, or in real time. */
    private View purchase(boolean onTestClock) throws Exception {
        BraintreePaymentActivityExt payment = pay("Rent", "411111******1111:Visa");
        if (onTestClock) {
            // The hook is set only after the payment screen is open, so only the purchase polling
            // that follows runs on the test clock.
            RxJavaHooks.setOnComputationScheduler(scheduler -> mClock);
        }
        payment.findViewById(R.id.bt_select_user_card_submit_button).performClick();
        returnFrom(payment);
        // A purchase recorded in BackendState shows that the premium screen has placed the order.
        AppRun.await(() -> !BackendState.purchases(mEmail).isEmpty());
        return mPremium.getWindow().getDecorView();
    }

    @Test
    public void unpaidPurchaseEndsInTheTimeoutMessage() throws Exception {
        View root = purchase(true);
        AppRun.await(() -> {
            // Each poll moves the virtual clock on by 41 s, which runs whatever becomes due. The
            // wait ends once the timeout message is shown.
            mClock.advanceTimeBy(41, TimeUnit.SECONDS);
            return AppRun.text(root, "The purchase is taking too long") != null;
        });
        // After the timeout the original price button is still offered, since nothing was bought.
        assertNotNull(AppRun.text(root, "From $3.99"));
    }

    @Test
    public void paidPurchaseCompletesAndTheTitleShowsAsOwnedAndInTheLibrary() throws Exception {
        View root = purchase(false);
        // Marks the first recorded purchase paid while the premium screen keeps polling in real
        // time.
        HostLoop.backend().markPaid(BackendState.purchases(mEmail).get(0));
        // the rented offer is owned: only the other one is still offered
        AppRun.await(() -> AppRun.text(root, "Buy HQ for $14.99") != null);
        // and it is in the library
        View store = AppRun.drawer(R.id.drawer_item_premium).getWindow().getDecorView();
        // A second premium screen is opened from the drawer. Its library must list the rented
        // title and must not list the other one.
        AppRun.click(store, mPremium.getString(R.string.library));
        AppRun.await(() -> AppRun.text(store, "Rooftop Run") != null && AppRun.text(store, "Iron Harbour") == null);
    }

    /** Scrolls the shown list down until the text shows. */
    private static void scrollTo(View root, String text) throws Exception {
        AppRun.await(() -> {
            // Scrolls the first shown RecyclerView down 1000 px on each poll until the text
            // appears.
            AppRun.find(root, RecyclerView.class).scrollBy(0, 1000);
            return AppRun.text(root, text) != null;
        });
    }

    @Test
    public void aBoughtEpisodePlaysFromItsSeasonListAndEndsInTheDrmMessageOnThisDevice() throws Exception {
        View root = signIn("411111******1111:Visa");
        AppRun.click(root, "Lighthouse Keepers");
        // the season's list, scrolled down to its second episode
        AppRun.await(() -> AppRun.text(root, "1. Arrival") != null);
        scrollTo(root, "2. The Storm");
        // Two levels above the episode's title is the episode row, so the click below stays within
        // that episode.
        View episode = (View) AppRun.text(root, "2. The Storm").getParent().getParent();
        AppRun.click(episode, "Buy SD for $1.99");
        BraintreePaymentActivityExt payment = paymentScreen();
        payment.findViewById(R.id.bt_select_user_card_submit_button).performClick();
        returnFrom(payment);
        AppRun.await(() -> !BackendState.purchases(mEmail).isEmpty());
        // Marks the episode purchase paid so that the season can reload with the episode owned.
        HostLoop.backend().markPaid(BackendState.purchases(mEmail).get(0));
        // the season reloads with the episode owned
        String play = mPremium.getString(R.string.vod_movie_preview_play_button);
        scrollTo(root, play);
        AppRun.click(root, play);

        BundleContentPurchasedFragment[] page = {null};
        // The array slot keeps the page the lambda finds. The first BundleContentPurchasedFragment
        // is taken, or null while none exists yet.
        AppRun.await(() -> (page[0] = (BundleContentPurchasedFragment) Iterables.getFirst(FragmentUtils.getFilteredFragments(
                ((FragmentActivity) mPremium).getSupportFragmentManager(), BundleContentPurchasedFragment.class), null)) != null);
        View list = page[0].getView().findViewById(R.id.items_list);
        // The purchased page's list must show the bought episode.
        AppRun.await(() -> AppRun.text(list, "The Storm") != null);
        String drm = mPremium.getString(R.string.drm_error_cannot_get_license);
        // The wait ends when the licence error string appears in the page while its player is
        // being watched.
        new AppHost().watch(page[0].getPlayerFragment()).waitFor(() -> AppRun.text(page[0].getView(), drm) != null);
        // The stream played must be the episode's standard-quality stream on the running backend.
        assertEquals(HostLoop.backend().getBaseUrl() + "/streams/premium-7112-STANDARD.m3u8",
                page[0].getPlayerFragment().getDataSource().getStream().getUrl());
    }
}
