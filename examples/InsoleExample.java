import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import com.welralin.signal.COBSignalProcess;
import com.welralin.signal.COBSignalProcess2;
import com.welralin.signal.SMAQueue;

/**
 * Feeds a CSV file of heel,mtb1,mtb5 samples at 25 Hz to the library, as the insole's app would,
 * and prints one line a second.
 */
public class InsoleExample {

	public static void main(String[] args) throws Exception {
		COBSignalProcess cob = new COBSignalProcess(0, 1, 2);
		COBSignalProcess2 tilt = new COBSignalProcess2();
		SMAQueue steps = new SMAQueue();
		int stepCount = 0;

		List<String> rows = Files.readAllLines(Paths.get(args[0]));
		for (int row = 0; row < rows.size(); row++) {
			String[] fields = rows.get(row).split(",");
			Integer[] sensors = new Integer[3];
			for (int i = 0; i < 3; i++)
				sensors[i] = Integer.valueOf(fields[i].trim());

			cob.readData(sensors);
			tilt.processData(sensors);
			stepCount += steps.processData(sensors, 0);

			if ((row + 1) % 25 == 0)
				System.out.printf("%3d s  %-7s steps %3d  %-8s %.2f Hz  tilt %.3f rad%n", (row + 1) / 25,
						cob.getMove(), stepCount, steps.getActivity(), steps.getStepFrequency(),
						tilt.getRotationAngle());
		}
	}
}
