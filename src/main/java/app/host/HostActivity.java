package app.host;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The app's one base activity. The screens (mobile main, offline downloads, mobile details, the TV
 * pages, both players, the external-player result) extend it, and the helpers that build views,
 * dialogs and coroutines for a screen take it. Each screen keeps its own display scaling, sizes
 * and theme; this class adds nothing to AppCompatActivity.
 */
public class HostActivity extends AppCompatActivity {
}
