/*
 * Lifecycle observer whose behaviour depends on mode, with owner cast to a different type in each
 * mode. Mode 0 treats owner as a CatalogScreen: it syncs the adapter's expanded state with the
 * root's visibility on start and collapses it on stop. Mode 1 treats it as a FavoritesScreen and
 * releases both adapters on destroy. Other modes treat owner as a GridItemAdapter that is enabled
 * on start and disabled on stop. onCreate, onPause and onResume have no effect.
 */
package app.ui2;

import app.grid.GridItemAdapter;

public final class LifecycleStepObserver implements androidx.lifecycle.DefaultLifecycleObserver {
    /**
     * Typed as Object because its real type depends on mode; an owner that does not match its mode
     * throws ClassCastException at the first cast.
     */
    public final Object owner;
    public final int mode;


    public LifecycleStepObserver(int mode, Object object) {
        this.mode = mode;
        this.owner = object;
    }



    private void onEventO(androidx.lifecycle.LifecycleOwner lifecycleOwner) {
    }

    private void onEventP(androidx.lifecycle.LifecycleOwner lifecycleOwner) {
    }

    private void onEventQ(androidx.lifecycle.LifecycleOwner lifecycleOwner) {
    }

    private void onEventR(androidx.lifecycle.LifecycleOwner lifecycleOwner) {
    }

    private void onEventS(androidx.lifecycle.LifecycleOwner lifecycleOwner) {
    }

    private void onEventT(androidx.lifecycle.LifecycleOwner lifecycleOwner) {
    }

    private void onEventE(androidx.lifecycle.LifecycleOwner lifecycleOwner) {

    }

    private void onEventG(androidx.lifecycle.LifecycleOwner lifecycleOwner) {
    }

    private void onEventM(androidx.lifecycle.LifecycleOwner lifecycleOwner) {
    }

    private void onEventN(androidx.lifecycle.LifecycleOwner lifecycleOwner) {
    }

    private void onEventI(androidx.lifecycle.LifecycleOwner lifecycleOwner) {
    }

    private void onEventK(androidx.lifecycle.LifecycleOwner lifecycleOwner) {
    }

    private void onEventL(androidx.lifecycle.LifecycleOwner lifecycleOwner) {
    }

    @Override
    public final void onCreate(androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        int mode = this.mode;
    }

    @Override
    public final void onDestroy(androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        switch (this.mode) {
            case 0:
                return;

            case 1:
                // The category adapter is cast to GridItemAdapter before release. Both releases
                // happen only on destroy, so the adapters stay usable until then.
                FavoritesScreen favoritesScreen2 = (FavoritesScreen) this.owner;
                ((GridItemAdapter) favoritesScreen2.categoryController.getAdapter()).release();
                favoritesScreen2.historyAdapter.release();
                break;
        }
    }

    @Override
    public final void onPause(androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        int mode = this.mode;
    }

    @Override
    public final void onResume(androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        int mode = this.mode;
    }

    @Override
    public final void onStart(androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        final CatalogScreen catalogScreen;
        switch (this.mode) {
            case 0:
                catalogScreen = (CatalogScreen) this.owner;
                // A visibility of 0 means visible, so the adapter starts expanded only when the
                // root is shown.
                catalogScreen.adapter.setExpanded(catalogScreen.root.getVisibility() == 0);
                break;


            case 1:
                break;
            default:
                ((GridItemAdapter) this.owner).setEnabled(true);
                break;
        }
    }

    @Override
    public final void onStop(androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        switch (this.mode) {
            case 0:
                ((CatalogScreen) owner).adapter.setExpanded(false);
                break;
            case 1:
                break;

            default:
                ((GridItemAdapter) this.owner).setEnabled(false);
                break;


        }
    }
}
