/*
 * Checks CarSearchActivity. Typed text asks api/car/associate for suggestions, and picking one or
 * submitting text finishes the screen with the keyword in search_keyword. Each keyword handed back
 * joins a history that later instances list, newest first. The three activities share that
 * history, so their order in the test matters.
 */
package com.valtabex.android.drqian.ui.homepage;

import static com.valtabex.android.drqian.start.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import com.valtabex.android.drqian.AppTestCase;
import com.valtabex.android.drqian.R;
import com.valtabex.android.drqian.start.Screens;
import com.valtabex.android.drqian.ui.homepage.car.CarSearchActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import server.StandInServer;

/** C2: keyword suggestions from the server, the history, and the keyword handed back. */
public class CarSearchTest extends AppTestCase {

    /** The row at {@code position} once the list has laid it out. */
    static TextView row(RecyclerView list, int position) {
        // The idle lets the list lay out the row; the method returns the row's text view rather
        // than the whole item.
        Screens.idleFor(50);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.text);
    }

    @Test
    public void suggestionsHistoryAndTheKeywordHandedBack() {
        CarSearchActivity search = Robolectric.buildActivity(CarSearchActivity.class).setup().get();
        EditText edit = search.findViewById(R.id.searchEdit);
        // Submitting empty text must leave the screen open.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertFalse("an empty search is ignored", search.isFinishing());

        edit.setText("宝马");
        RecyclerView suggestions = search.findViewById(R.id.searchRecycler);
        waitUntil("suggestions", () -> suggestions.getAdapter().getItemCount() > 1);
        assertEquals("宝马", StandInServer.lastRequest("api/car/associate").getAsJsonObject("query").get("name").getAsString());
        assertEquals("宝马", row(suggestions, 0).getText().toString());
        TextView second = row(suggestions, 1);
        assertEquals("宝马3系", second.getText().toString());
        ((android.view.View) second.getParent()).performClick();
        assertTrue(search.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        assertEquals("宝马3系", shadowOf(search).getResultIntent().getStringExtra("search_keyword"));

        // Typing and then clearing leaves an answer that arrives after the list is emptied; that
        // late answer must not refill the list.
        edit.setText("宝马");
        edit.setText("");
        assertEquals("blank text clears the suggestions", 0, suggestions.getAdapter().getItemCount());
        awaitAnswers();
        assertEquals("a late answer does not bring them back", 0, suggestions.getAdapter().getItemCount());

        CarSearchActivity again = Robolectric.buildActivity(CarSearchActivity.class).setup().get();
        RecyclerView history = again.findViewById(R.id.historyRecordRecycler);
        // Only the picked 宝马3系 was saved; the typed 宝马 was never handed back, so it is not in the
        // history.
        assertEquals(1, history.getAdapter().getItemCount());
        assertEquals("宝马3系", row(history, 0).getText().toString());
        EditText edit2 = again.findViewById(R.id.searchEdit);
        edit2.setText("奥迪");
        edit2.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("奥迪", shadowOf(again).getResultIntent().getStringExtra("search_keyword"));

        CarSearchActivity third = Robolectric.buildActivity(CarSearchActivity.class).setup().get();
        RecyclerView history3 = third.findViewById(R.id.historyRecordRecycler);
        // 奥迪 comes before 宝马3系 because the latest keyword is listed first; clearHistory then
        // empties the list.
        assertEquals("奥迪", row(history3, 0).getText().toString());
        assertEquals("宝马3系", row(history3, 1).getText().toString());
        third.findViewById(R.id.clearHistory).performClick();
        assertEquals(0, history3.getAdapter().getItemCount());
    }
}
