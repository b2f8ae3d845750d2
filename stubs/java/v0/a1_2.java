// Stand-in for the obfuscated copy of the Garmin FIT SDK (package v0): a thin adapter that hands each
// call on to com.garmin.fit.
package v0;

import com.garmin.fit.FileEncoder;
import com.garmin.fit.Fit;
import com.garmin.fit.FitRuntimeException;

import java.io.File;

/** com.garmin.fit.FileEncoder. */
public class a1_2 {
    final FileEncoder encoder;

    public a1_2(File file) throws e1_2 {
        try {
            encoder = new FileEncoder(file, Fit.ProtocolVersion.V2_0);
        } catch (FitRuntimeException e) {
            throw new e1_2(e);
        }
    }

    public void c(s1_2 message) {
        encoder.write(message.mesg);
    }

    public void b() {
        encoder.close();
    }
}
