package dk.velberel.bnet.sharedmenu;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import dk.velberel.bnet.R;

/**
 * Takes a comment on the "playdate" extra's invitation and returns it (result 1, extras "comment"
 * and "playdate"). Back returns no result.
 */
public class CommentActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        EditText comment = findViewById(R.id.comment_text);
        findViewById(R.id.comment_send).setOnClickListener(v -> {
            Intent result = new Intent()
                    .putExtra("comment", comment.getText().toString())
                    .putExtra("playdate", getIntent().getSerializableExtra("playdate"));
            setResult(RESULT_FIRST_USER, result);
            finish();
        });
    }
}
