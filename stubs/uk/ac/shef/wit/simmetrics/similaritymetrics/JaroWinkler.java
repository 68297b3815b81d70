// Stand-in for the old simmetrics JaroWinkler, whose artifact is not served: it hands on to the
// same library's served successor, simmetrics-core.
package uk.ac.shef.wit.simmetrics.similaritymetrics;

public class JaroWinkler {

	private final org.simmetrics.metrics.JaroWinkler metric = new org.simmetrics.metrics.JaroWinkler();

	public float getSimilarity(String first, String second) {
		return metric.compare(first, second);
	}
}
