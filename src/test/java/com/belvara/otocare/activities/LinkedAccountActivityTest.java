package com.belvara.otocare.activities;

import android.content.Intent;

import com.belvara.otocare.R;
import com.facebook.AccessToken;
import com.twitter.sdk.android.Twitter;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** Link and unlink a social account. */
public class LinkedAccountActivityTest extends SocialTestBase {

    @Test
    public void facebookIsLinkedThenUnlinked() throws Exception {
        LinkedAccountActivity screen = start(LinkedAccountActivity.class, new Intent());
        assertEquals(screen.getString(R.string.not_connected), text(screen, R.id.tvLinkedFb));

        click(screen, R.id.llLinkedFb);
        facebookSignIn(screen, "fb-9001", "Dewi Lestari", "dewi@example.com");
        await(() -> text(screen, R.id.tvLinkedFb).equals("Dewi Lestari"));
        assertEquals("fb-9001", AccessToken.getCurrentAccessToken().getUserId());

        click(screen, R.id.llLinkedFb);
        await(() -> text(screen, R.id.tvLinkedFb).equals(screen.getString(R.string.not_connected)));
        assertNull(AccessToken.getCurrentAccessToken());
    }

    @Test
    public void cancelledTwitterSignInLinksNothingThenALinkedAccountShowsOnReturnUntilUnlinked() throws Exception {
        LinkedAccountActivity screen = start(LinkedAccountActivity.class, new Intent());
        click(screen, R.id.llLinkedTw);
        twitterCancel(screen);
        settle();
        assertEquals(screen.getString(R.string.not_connected), text(screen, R.id.tvLinkedTw));
        assertNull(Twitter.getSessionManager().getActiveSession());

        click(screen, R.id.llLinkedTw);
        twitterSignIn(screen, 31337L, "dewi_l", "Dewi Lestari", "dewi@example.com");
        await(() -> text(screen, R.id.tvLinkedTw).equals("@dewi_l"));
        assertNotNull(Twitter.getSessionManager().getActiveSession());

        LinkedAccountActivity again = start(LinkedAccountActivity.class, new Intent());
        assertEquals("@dewi_l", text(again, R.id.tvLinkedTw));
        assertEquals(again.getString(R.string.not_connected), text(again, R.id.tvLinkedFb));

        click(again, R.id.llLinkedTw);
        await(() -> text(again, R.id.tvLinkedTw).equals(again.getString(R.string.not_connected)));
        assertNull(Twitter.getSessionManager().getActiveSession());
    }
}
