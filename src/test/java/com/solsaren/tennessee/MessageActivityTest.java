/*
 * Robolectric tests of the chat screen, opened from MainActivity's Comment button as a user would
 * open it. The database may already hold messages, so each test counts them first and compares
 * against that count. open and send idle the main looper, so listener callbacks and click effects
 * land before the asserts.
 */
package com.solsaren.tennessee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {

    /**
     * The chat is built from the intent that the Comment click started. The idle delivers the
     * messages already stored.
     */
    private static MessageActivity open() {
        MainActivity main = StartApp.launch("", "", "");
        main.Comment.performClick();
        MessageActivity chat = Robolectric.buildActivity(MessageActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return chat;
    }

    private static void send(MessageActivity chat, String name, String text) {
        chat.Name.setText(name);
        chat.Text.setText(text);
        chat.Send.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void settle() throws Exception {
        new StartApp.Host().settle();
    }

    @Test
    public void sentMessagesShowInOrderWithTheirNames() {
        MessageActivity chat = open();
        int before = chat.messages.size();

        send(chat, "Ana", "Hola");
        send(chat, "Luis", "Buenas noches");
        assertEquals("", chat.Text.getText().toString());
        assertEquals(before + 2, chat.messages.size());
        Message first = chat.messages.get(before), second = chat.messages.get(before + 1);
        assertEquals("Ana", first.getName());
        assertEquals("Hola", first.getMessage());
        assertEquals("Buenas noches", second.getMessage());
        // Push keys sort by creation, so the first message's key sorts before the second's.
        assertTrue(first.getKey().compareTo(second.getKey()) < 0);

        // The adapter's row shows the name in text1 and the message in text2.
        View row = chat.Message_List.getAdapter().getView(before + 1, null, chat.Message_List);
        assertEquals("Luis", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        assertEquals("Buenas noches", ((TextView) row.findViewById(android.R.id.text2)).getText().toString());
    }

    @Test
    public void anEmptyFieldSendsNothing() {
        MessageActivity chat = open();
        int before = chat.messages.size();

        send(chat, "", "Hola");
        assertEquals("Escriba su nombre y su mensaje", ShadowToast.getTextOfLatestToast());
        // " " trims to empty, so nothing is sent. The click returns before the field is cleared,
        // so the field still holds the space.
        send(chat, "Ana", " ");
        assertEquals(before, chat.messages.size());
        assertEquals(" ", chat.Text.getText().toString());
    }
}
