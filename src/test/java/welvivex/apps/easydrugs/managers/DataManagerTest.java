package welvivex.apps.easydrugs.managers;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import welvivex.apps.easydrugs.activities.Screens;
import welvivex.apps.easydrugs.entities.AI;
import welvivex.apps.easydrugs.entities.Category;

public class DataManagerTest extends Screens {

	/**
	 * Similars come back as quoted ids joined by commas, and as an empty string when none match.
	 */
	@Test
	public void similarsShareFormAndExactlyTheSameIngredients() {
		DataManager dm = new DataManager(app);
		// Panadol 500: Cetal and Abimol match; the syrup (other form), Panadol Extra (an extra
		// ingredient) and Panadol 1000 (another concentration) do not.
		assertEquals("'4','3'", dm.getDrugSimilars("1", "1", dm.getDrugActiveIngredients("1")));
		// Panadol Extra: every other product lacks its second ingredient.
		assertEquals("", dm.getDrugSimilars("2", "1", dm.getDrugActiveIngredients("2")));
		// With no ingredients to match, nothing counts as similar.
		assertEquals("", dm.getDrugSimilars("1", "1", new ArrayList<AI>()));
	}

	/**
	 * Both a null and an empty parent must count as top level.
	 */
	@Test
	public void topLevelCategoriesHaveANullOrEmptyParent() {
		DataManager dm = new DataManager(app);
		assertEquals(List.of("Analgesics", "Antibiotics"), names(dm.getParentCategories()));
		assertEquals(List.of("Fever", "Headache"), names(dm.getSubCategories(1)));
	}

	static List<String> names(List<Category> categories) {
		List<String> names = new ArrayList<String>();
		for (Category category : categories)
			names.add(category.getName());
		return names;
	}
}
