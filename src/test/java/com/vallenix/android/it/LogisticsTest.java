/*
 * Robolectric tests that drive the logistics screens against a test server, which is started
 * before each test and stopped after it. One test goes from the account screen's logistics cell to
 * the shipment list, and from there into the first shipment's detail. The other opens the detail
 * directly through the router with a hand-built JSON parameter. It does this twice: once with a
 * tracking URL for an order not yet sent, and once with a URL that names no order. Helpers read
 * view text, and they build list rows through the adapter so that the rows never need to be laid
 * out.
 */
package com.vallenix.android.it;

import static com.vallenix.android.it.AppTestSupport.openAccount;
import static com.vallenix.android.it.AppTestSupport.signIn;
import static com.vallenix.android.it.AppTestSupport.startNext;
import static com.vallenix.android.it.AppTestSupport.tap;
import static com.vallenix.android.it.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.vallenix.android.login.LoginActivity;
import com.vallenix.android.uni.activity.profile.ProfileActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.AppServer;
import unnamed.AccountManager;
import unnamed.ApiUrls;
import unnamed.RouteRequest;
import unnamed.Router;

/**
 * The user's shipments from the account screen's 物流查询, and a shipment's detail at
 * /logistics/detail: the carrier, the tracking number and the steps the latest first, the tip for a shipment not sent yet and the error of a failed query.
 */
@RunWith(RobolectricTestRunner.class)
public class LogisticsTest {
    /**
     * The current test's server: setUp assigns a new one and tearDown stops it, so no state on the
     * server carries from one test to the next.
     */
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() throws Exception {
        AppTestSupport.stopServer(server);
    }

    /** Opens the detail of a shipment from the profile tab, its steps queried at that URL. */
    private static Activity openDetail(String orderId, String url) throws ClassNotFoundException {
        // Signs in only when no session exists, so the second call in the same test reuses the
        // login of the first. waitFor holds until the login completes, because the profile screen
        // is built right after and depends on it.
        if (!AccountManager.getInstance().isLogin()) {
            signIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), "13800000001", "pass1234");
            waitFor(() -> AccountManager.getInstance().isLogin());
        }
        // The profile screen is only the context the router opens from. Because the logisticsInfo
        // JSON is built by string concatenation, orderId and url must contain no quotes or
        // backslashes, or the parameter stops being valid JSON.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class);
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
        Router.getInstance().open(profile, new RouteRequest.RouterRequestBuilder()
                .path("/logistics/detail")
                .param("logisticsInfo", "{\"logisticsCompany\":\"顺丰\",\"logisticsOrderId\":\"" + orderId
                        + "\",\"logisticsUrl\":\"" + url + "\"}")
                .build());
        // The detail screen is taken as the activity started next from the profile screen, which
        // is the router's target.
        return startNext(profile);
    }

    /**
     * Casts to TextView, so an id naming another kind of view throws ClassCastException; toString
     * copies the text as it is at this moment.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void shipments_fromTheAccountScreen_openTheirStepsLatestFirst() throws Exception {
        Activity account = openAccount();
        tap(account, R.id.cell_account_logistics);
        Activity shipments = startNext(account);
        ListView rows = shipments.findViewById(R.id.logistics_list);
        // The adapter is only set once the shipment data has arrived, so waiting for it keeps the
        // count from being read on an empty screen.
        waitFor(() -> rows.getAdapter() != null);
        assertEquals(2, rows.getAdapter().getCount());
        // Item 1 is the second shipment. getItem returns its label, with the company line and the
        // tracking-number line joined by a newline.
        assertEquals("物流公司：中通\n运单号：ZT2002", rows.getAdapter().getItem(1));
        // Clicking position 0 with a null view opens the first shipment, which the asserts below
        // identify by its number SF1001.
        rows.performItemClick(null, 0, 0);

        Activity detail = startNext(shipments);
        assertEquals("物流公司：顺丰", text(detail, R.id.logistics_name));
        assertEquals("运单号：SF1001", text(detail, R.id.logistics_order_id));
        ListView list = detail.findViewById(R.id.logistics_list);
        // Three steps are expected: position 0 is the newest and position 2 the oldest, and these
        // two ends are what prove the list is ordered latest first.
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals("已签收", step(list, 0));
        assertEquals("已揽收", step(list, 2));
    }

    @Test
    public void detail_tellsANotSentShipmentFromAFailedQuery() throws Exception {
        // ApiUrls.build turns the path into a URL on the test server. This query names the order,
        // and the answer leads the screen to the not-sent tip.
        Activity unsent = openDetail("SF2002", ApiUrls.build("/logistics/track?nu=SF2002"));
        waitFor(() -> unsent.findViewById(R.id.error_message).getVisibility() == View.VISIBLE);
        assertEquals("暂未发货", text(unsent, R.id.error_message));
        // While the message shows, the list is hidden, so the tip and the steps never appear
        // together.
        assertEquals(View.GONE, unsent.findViewById(R.id.logistics_list).getVisibility());

        // The same shipment data goes with a query that has no nu parameter, and this time the
        // query fails. openDetail skips signing in here because the session from the first call is
        // still live.
        Activity failed = openDetail("SF3003", ApiUrls.build("/logistics/track"));
        waitFor(() -> failed.findViewById(R.id.error_message).getVisibility() == View.VISIBLE);
        assertEquals("物流查询失败", text(failed, R.id.error_message));
    }

    /** The step text of a row of the list. */
    private static String step(ListView list, int position) {
        // getView with a null convertView inflates a fresh row, so a step's text can be read
        // without the list being measured or scrolled.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.logistics_step_info)).getText().toString();
    }
}
