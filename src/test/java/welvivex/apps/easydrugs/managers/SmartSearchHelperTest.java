/*
 * Checks the search helper's text steps: trimming a drug name, the letter-pair and fuzzy scores,
 * and picking the best matches by similarity.
 */
package welvivex.apps.easydrugs.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import welvivex.apps.easydrugs.entities.AI;
import welvivex.apps.easydrugs.entities.Drug;

public class SmartSearchHelperTest {

	SmartSearchHelper helper = new SmartSearchHelper();

	@Test
	public void cleanDrugNameStopsAtTheFirstLaterWordWithADigit() {
		assertEquals("Advil", helper.cleanDrugName("Advil 90 mg"));
		// Outer and doubled spaces go, and the name is cut where "500" starts.
		assertEquals("Panadol Extra", helper.cleanDrugName(" Panadol  Extra 500 mg "));
		// The first word may hold a digit; only later words end the name.
		assertEquals("5-FU cream", helper.cleanDrugName("5-FU cream"));
	}

	@Test
	public void compareStringsIsTheDiceCoefficientOfLetterPairs() {
		// Case is ignored: AB,BC against AB,BD share one pair, so 2×1/(2+2) = 0.5.
		assertEquals(0.5, helper.compareStrings("ABC", "abd"), 1e-9);
		// FR,RA,AN,NC,CE against FR,RE,EN,NC,CH share FR and NC, so 2×2/(5+5) = 0.4.
		assertEquals(0.4, helper.compareStrings("France", "French"), 1e-9);
		// A pair found twice on one side matches once on the other.
		assertEquals(2.0 / 3, helper.compareStrings("aa aa", "AA"), 1e-9);
		// A leading or doubled space makes an empty word, which has no pairs.
		assertEquals(1.0, helper.compareStrings(" ab  cd", "AB CD"), 1e-9);
		// Only the order of the fuzzy scores is checked, not their values.
		assertTrue(helper.fuzzyCompareStrings("Panadl", "Panadol") > helper.fuzzyCompareStrings("Panadl", "Cetal"));
	}

	@Test
	public void mostSimilarDrugsCountDistinctCleanNamesMostSimilarFirst() {
		List<Drug> drugs = new ArrayList<Drug>();
		drugs.add(drug("Cetal 500 mg", 0.5));
		drugs.add(drug("Advil 200 mg", 0.9));
		drugs.add(drug("Brufen 400 mg", 0.7));
		drugs.add(drug("Advil 400 mg", 0.8));

		// Two names are asked for, but both Advil drugs share one clean name, so three drugs come
		// back by falling similarity and Cetal, the lowest, is left out.
		List<Drug> found = helper.getMostSimilarDrugs(2, drugs);
		assertEquals(3, found.size());
		assertEquals("Advil 200 mg", found.get(0).getName());
		assertEquals("Advil 400 mg", found.get(1).getName());
		assertEquals("Brufen 400 mg", found.get(2).getName());
	}

	@Test
	public void mostSimilarAIsStopAtTheAskedNumberOfNames() {
		List<AI> ais = new ArrayList<AI>();
		String[] names = { "Ibuprofen", "Paracetamol", "Caffeine" };
		double[] similarity = { 0.6, 0.9, 0.3 };
		for (int i = 0; i < names.length; i++) {
			AI ai = new AI();
			ai.setName(names[i]);
			ai.setSimilarity(similarity[i]);
			ais.add(ai);
		}
		// The names here are distinct, so two names give two AIs, 0.9 then 0.6, and Caffeine is
		// dropped.
		List<AI> found = helper.getMostSimilarAIs(2, ais);
		assertEquals(2, found.size());
		assertEquals("Paracetamol", found.get(0).getName());
		assertEquals("Ibuprofen", found.get(1).getName());
	}

	static Drug drug(String name, double similarity) {
		Drug drug = new Drug();
		drug.setName(name);
		drug.setSimilarity(similarity);
		return drug;
	}
}
