package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;

import com.peltavia.tube.R;

/**
 * Binding of activity_login (LoginActivity): the toolbar with its back button and the three
 * sign-in buttons. It has no variables.
 */
public class ActivityLoginBinding extends LayoutBinding {
    public final ImageView back;
    public final Button emailLogin;
    public final Button facebookLogin;
    public final Button googleLogin;
    public final Toolbar toolbar;

    public ActivityLoginBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        back = root.findViewById(R.id.back);
        emailLogin = root.findViewById(R.id.email_login);
        facebookLogin = root.findViewById(R.id.facebook_login);
        googleLogin = root.findViewById(R.id.google_login);
        toolbar = root.findViewById(R.id.toolbar);
        setRootTag(root);
    }
}
