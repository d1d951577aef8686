/*
 * Shows the database's "messages" children in a ListView and lets the user add one. A single
 * ChildEventListener appends each child to the shared messages list, which the adapter shows by
 * reference, so every append is followed by notifyDataSetChanged. A sent message is not added
 * locally; it comes back through the same listener. The listener is attached in onCreate and
 * detached in onDestroy.
 */
package com.solsaren.tennessee;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;

/**
 * The station's chat: every message in the database's "messages" list, oldest first, and a form
 * that sends a new one under the listener's name.
 */
public class MessageActivity extends AppCompatActivity {
    /**
     * These are package-private so that tests can fill the fields, click Send and read messages.
     */
    ListView Message_List;
    EditText Name, Text;
    Button Send;
    ArrayList<Message> messages = new ArrayList<>();
    ArrayAdapter<Message> adapter;
    DatabaseReference reference;
    ChildEventListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);

        Message_List = findViewById(R.id.message_list);
        Name = findViewById(R.id.message_name);
        Text = findViewById(R.id.message_text);
        Send = findViewById(R.id.message_send);

        // Each row shows the sender's name over the message.
        adapter = new ArrayAdapter<Message>(this, android.R.layout.simple_list_item_2, android.R.id.text1, messages) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // super.getView puts the item's toString into text1, so both lines are overwritten
                // here.
                View view = super.getView(position, convertView, parent);
                ((TextView) view.findViewById(android.R.id.text1)).setText(getItem(position).getName());
                ((TextView) view.findViewById(android.R.id.text2)).setText(getItem(position).getMessage());
                return view;
            }
        };
        Message_List.setAdapter(adapter);

        // The database gives the messages there are first, then each new one as it is sent.
        reference = FirebaseDatabase.getInstance().getReference("messages");
        listener = new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot snapshot, String previousChildName) {
                Message message = snapshot.getValue(Message.class);
                // The key is not part of the stored value and comes from the snapshot. Push keys
                // sort in the order they were created, so later messages carry greater keys.
                message.setKey(snapshot.getKey());
                messages.add(message);
                adapter.notifyDataSetChanged();
            }
        };
        reference.addChildEventListener(listener);

        Send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are trimmed, so a text made only of spaces counts as empty and
                // nothing is sent.
                String name = Name.getText().toString().trim();
                String text = Text.getText().toString().trim();
                if (name.isEmpty() || text.isEmpty()) {
                    Toast.makeText(MessageActivity.this, "Escriba su nombre y su mensaje", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The constructor takes the text first, then the name. Only the text field is
                // cleared, so the name stays for the next message.
                reference.push().setValue(new Message(text, name));
                Text.setText("");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this, the listener would keep adding to the list of a destroyed activity.
        reference.removeEventListener(listener);
    }
}
