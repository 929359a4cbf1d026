package app.base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The AppCompat activity base of the screens without the navigation drawer. BaseActivity (the
 * drawer screens) extends it too, so any screen can be held as a BaseActivity2.
 */
public class BaseActivity2 extends AppCompatActivity {
}
