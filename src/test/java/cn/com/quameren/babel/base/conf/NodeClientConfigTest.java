package cn.com.quameren.babel.base.conf;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * NodeClientConfig's check prints the four settings of the node_client.properties shipped on the
 * class path.
 */
public class NodeClientConfigTest {

	@Test
	public void mainPrintsTheFourSettingsOfTheShippedFile() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			NodeClientConfig.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		assertEquals("1\n30000\n50000\n102400\n", printed.toString("UTF-8").replace("\r", ""));
	}
}
