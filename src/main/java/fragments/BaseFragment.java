package fragments;

import android.os.Bundle;

import com.pelrara.sync.traveler.TravelerFragment;

/**
 * Fragment base with the handle* steps: each runs before (create, activity created) or after
 * (resume) the subclass hooks of the same step, whether or not those hooks call super.
 */
public abstract class BaseFragment extends TravelerFragment {

    @Override
    public void onCreate3(Bundle savedInstanceState) {
        handleCreate(savedInstanceState);
        super.onCreate3(savedInstanceState);
    }

    public void handleCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onActivityCreated2(Bundle savedInstanceState) {
        handleActivityCreated(savedInstanceState);
        super.onActivityCreated2(savedInstanceState);
    }

    public void handleActivityCreated(Bundle savedInstanceState) {
    }

    @Override
    public void onResume() {
        super.onResume();
        handleResume();
    }

    public void handleResume() {
    }
}
