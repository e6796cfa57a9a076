package com.belvara.otocare.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.belvara.otocare.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J45: an order's push opens its review; the customer approves it, and the approved order's policy is resent. */
public class ManageOrderReviewTest extends FriendsTestBase {

    @Test
    public void orderIsApprovedAndItsPolicyResent() throws Exception {
        storeAccount();
        Intent opened = tap(push("11", "GOD-1002&budi@example.com", "Pesanan GOD-1002 menunggu persetujuan"));
        assertEquals(ManageOrderReviewActivity.class.getName(), opened.getComponent().getClassName());
        ManageOrderReviewActivity review = start(ManageOrderReviewActivity.class, opened);
        await(() -> text(review, R.id.tvChasisNoValue).equals("MHKM1BA3JJK000002"));
        assertEquals("(WaitingApproval)", text(review, R.id.tvStatusOrder));
        assertEquals("Budi Santoso", text(review, R.id.tvInsuredNameValue));
        assertEquals(View.VISIBLE, review.findViewById(R.id.btnApproveOrder).getVisibility());

        click(review, R.id.btnApproveOrder); // first the user steps back
        await(() -> dialogMessage().equals(review.getString(R.string.approve_confirmation)) && asking());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(server.received("god/manage_order_history").isEmpty());
        click(review, R.id.btnApproveOrder);
        await(() -> server.received("god/get_payment_detail").size() == 2);
        confirm(review.getString(R.string.approve_confirmation));
        await(() -> "Approved".equals(stateOf("GOD-1002")));

        ManageOrderReviewActivity again = start(ManageOrderReviewActivity.class, opened);
        await(() -> text(again, R.id.tvStatusOrder).equals("(Approved)"));
        assertEquals(View.VISIBLE, again.findViewById(R.id.btnResendPolicy).getVisibility());
        click(again, R.id.btnResendPolicy);
        assertEquals("Polis GOD-1002", codeSentTo("budi@example.com"));
        await(() -> dialogMessage().equals(again.getString(R.string.resend_policy)));
    }

    @Test
    public void orderOfAnotherAddressIsNotReviewed() throws Exception {
        storeAccount();
        ManageOrderReviewActivity review = start(ManageOrderReviewActivity.class,
                tap(push("11", "GOD-1002&sari@example.com", "Pesanan GOD-1002")));
        await(() -> server.received("god/manage_order_review").size() == 1);
        settle();
        assertEquals("", text(review, R.id.tvChasisNoValue));
        assertEquals(View.GONE, review.findViewById(R.id.btnApproveOrder).getVisibility());
    }

    private String stateOf(String order) {
        for (com.google.gson.JsonElement e : server.table("orders"))
            if (e.getAsJsonObject().get("OrderNo").getAsString().equals(order)) return e.getAsJsonObject().get("State").getAsString();
        return null;
    }
}
