/*
 * An abstract fragment base whose subclasses expose their message Handler through a
 * package-private getter.
 */
package es.valrarex.posplus.vista.fragments;

import android.app.Fragment;
import android.os.Handler;

public abstract class HandlerFragment extends Fragment {
    abstract Handler getHandler();
}
