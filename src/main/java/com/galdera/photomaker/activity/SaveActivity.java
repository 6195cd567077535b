/*
 * Displays the file at the "path" extra, which the editor starts after a save, full size in the
 * savedImage view.
 */
package com.galdera.photomaker.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.galdera.example.R;

/**
 * Shows the picture that the editor has just saved, named by the "path" extra.
 */
public class SaveActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save);
        ImageView savedImage = findViewById(R.id.savedImage);
        savedImage.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("path")));
    }
}
