package unnamed;

import com.dm.eurekacontainerservice.R;

/**
 * The topic's key terms (content type 031), shown by the content server's player page as ImageFragment shows the
 * images, without zoom controls.
 */
public class KeytermFragment extends ImageFragment {

    public KeytermFragment() {
        // Only the layout, container id and content type 031 differ from ImageFragment; false
        // leaves out zoom controls.
        super(R.layout.keyterm_layout_lms, R.id.linearKeyterm, "SERVERIP", "031", false);
    }
}
