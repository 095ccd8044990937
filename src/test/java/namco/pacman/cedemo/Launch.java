package namco.pacman.cedemo;

import java.io.BufferedReader;
import java.io.FileReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The start command: mvn -q test -Dtest=Launch -Dlaunch.input=FILE. Starts the launcher activity,
 * replays the input file and writes the frames it asks for to target/frames/NAME.png. Lines:
 * "wait MS", "key CODE", "tap X Y", "swipe X1 Y1 X2 Y2", "tilt X Y", "frame NAME", "# comment".
 * -Dlaunch.activity=CLASS starts that activity instead of the launcher.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h480dp-mdpi")
public class Launch {

    @Test
    @Config(shadows = Device.Surface.class)
    public void game() throws Exception {
        if (System.getProperty("launch.activity") == null) {
            Device device = new Device();
            device.start();
            replay(device);
        }
    }

    /** The other version's activity draws with GL, on the platform's GLSurfaceView. */
    @Test
    public void activity() throws Exception {
        String activity = System.getProperty("launch.activity");
        if (activity != null) {
            Device device = new Device();
            device.launch(Class.forName(activity).asSubclass(android.app.Activity.class), null);
            replay(device);
        }
    }

    private void replay(Device device) throws Exception {
        System.out.println("activities: " + device.chain);
        BufferedReader in = new BufferedReader(new FileReader(System.getProperty("launch.input")));
        for (String line; (line = in.readLine()) != null;) {
            String[] w = line.trim().split("\\s+");
            switch (w[0]) {
                case "wait": device.step(Long.parseLong(w[1])); break;
                case "key": device.key(Integer.parseInt(w[1])); break;
                case "tap": device.tap(Integer.parseInt(w[1]), Integer.parseInt(w[2])); break;
                case "swipe": device.swipe(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4])); break;
                case "tilt": device.tilt(Float.parseFloat(w[1]), Float.parseFloat(w[2])); break;
                case "frame": device.save(w[1]); System.out.println("frame target/frames/" + w[1] + ".png"); break;
                default: break;
            }
        }
        in.close();
        System.out.println("activities: " + device.chain);
    }
}
