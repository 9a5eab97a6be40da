package smoke;
import android.support.v7.app.AppCompatActivity;
import android.os.Bundle;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import static org.junit.Assert.*;
@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
  public static class A extends AppCompatActivity { protected void onCreate(Bundle b){ super.onCreate(b); TextView t=new TextView(this); t.setText("hi"); setContentView(t); getSupportActionBar().setTitle("T"); } }
  @Test public void runs() { A a = Robolectric.buildActivity(A.class).setup().get(); assertEquals("T", a.getSupportActionBar().getTitle()); }
}
