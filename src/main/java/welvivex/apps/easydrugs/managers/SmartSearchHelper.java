package welvivex.apps.easydrugs.managers;

import welvivex.apps.easydrugs.entities.AI;
import welvivex.apps.easydrugs.entities.Drug;

import java.util.ArrayList;
import java.util.List;

import uk.ac.shef.wit.simmetrics.similaritymetrics.JaroWinkler;

public class SmartSearchHelper {

	List<String> allPairs;
	int i;
	int intersection;
	int j;
	int numPairs;
	int p;
	String pair1;
	String pair2;
	String[] pairs;
	List<String> pairs1;
	List<String> pairs2;
	String[] pairsInWord;
	int union;
	int w;
	String[] words;
	int z;

	JaroWinkler fuzzyComparer = new JaroWinkler();


	public SmartSearchHelper()
	{

	}


	public float fuzzyCompareStrings(String str1,String str2)
	{
		return fuzzyComparer.getSimilarity(str1,str2);
	}


	public double compareStrings(String str1, String str2)
	{

		// Both sides are upper-cased so the match ignores case.
		pairs1 = wordLetterPairs(str1.toUpperCase());
		pairs2 = wordLetterPairs(str2.toUpperCase());

		intersection = 0;
		union = pairs1.size() + pairs2.size();

		// The loop counters are fields, so calls on one instance from two threads at once would
		// corrupt each other.
		for (i=0; i<pairs1.size(); i++) {
			pair1=pairs1.get(i);
			for(j=0; j<pairs2.size(); j++) {
				pair2=pairs2.get(j);
				if (pair1.equals(pair2)) {
					intersection++;
					// Removing the matched pair means a pair that occurs twice in str1 but once in
					// str2 is counted only once.
					pairs2.remove(j);
					break;
				}
			}
		}
		// Dice coefficient over letter pairs: each match is counted in both lists, so e.g. "ABC"
		// vs "ABD" gives 2*1/4 = 0.5. Two strings with no pairs at all give 0/0, which is NaN.
		return (2.0*intersection)/union;
	}


	/// <summary>
	/// Get all letter-pairs for each of the words in this string
	/// </summary>
	/// <param name="str"></param>
	/// <returns></returns>
	private List<String>wordLetterPairs(String str)
	{
		allPairs = new ArrayList<String>();

		// Tokenize the string and put the tokens/words into an array

		words = str.split("\\s");

		// For each word

		for (w=0; w < words.length; w++)
		{
			pairsInWord =letterPairs(words[w]);


			for (p=0; p < pairsInWord.length; p++)
			{
				allPairs.add(pairsInWord[p]);
			}

		}

		return allPairs;
	}




	/// <summary>
	/// Produces all adjacent/overlapping two-character strings in this string
	/// </summary>
	/// <param name="str"></param>
	/// <returns></returns>
	private String[] letterPairs(String str)
	{

		// A single-character word gives zero pairs, and so does an empty token, such as the one
		// split yields for leading or doubled whitespace.
		numPairs = Math.max(0, str.length() - 1);
		pairs=new String[numPairs];
		for (int i = 0; i < numPairs; i++)
		{
			pairs[i] = str.substring(i, i + 2);
		}

		return pairs;
	}

	String[] drugNameArray;
	String currentSplit;
	int f;

	/// <summary>
	/// Used to return the drug name without the dosage
	/// For example: it parses the string "Advil 90 mg" returning "Advil"
	/// </summary>
	public String cleanDrugName(String drugName)
	{
		String s = drugName.trim();

		drugNameArray = s.split(" ");

		if (drugNameArray.length > 0)
		{
			s = drugNameArray[0];

			for (f = 1; f < drugNameArray.length; f++)
			{
				currentSplit = drugNameArray[f].trim();

				// Empty pieces from doubled spaces are skipped and never joined back in.
				if (currentSplit.length() != 0)
				{
					// A later word that starts with a digit ends the name, and everything after it
					// is dropped, so "Advil 90 mg" becomes "Advil". The first word is always kept,
					// even when it starts with a digit.
					if ("0123456789".contains(currentSplit.substring(0, 1)))//stop at the first part that starts with a digit
					{
						break;
					}

					s = s + " " + drugNameArray[f];
				}
			}

		}

		return s;
	}



	//QuickSort Algorithm variable
	List<Drug> qsDrugList;

	int number;


	/// <summary>
	/// This method sorts a list of Drugs based on similarity values through "QuickSort" algorithm
	/// </summary>
	/// <param name="drugsToRank"> A List of Drugs to be sorted</param>
	public List<Drug> sortDrugsBySimilarity(List<Drug> drugsToRank)
	{
		// Sorts the caller's list in place into ascending similarity, so the returned list is the
		// same object that was passed in.
		qsDrugList = drugsToRank;
		number = drugsToRank.size();

		// With an empty list, high is -1 and the pivot lookup throws.
		quicksortDrugs(0, number - 1);

		return qsDrugList;
	}




	private void quicksortDrugs(int low, int high)
	{
		int i = low, j = high;

		// Get the pivot element from the middle of the list

		double pivot = qsDrugList.get(low + (high - low) / 2).getSimilarity();

		// Divide into two lists

		while (i <= j)
		{
			// If the current value from the left list is smaller than the pivot

			// element then get the next element from the left list

			while (qsDrugList.get(i).getSimilarity() < pivot)
			{
				i++;
			}

			// If the current value from the right list is larger then the pivot

			// element then get the next element from the right list

			while (qsDrugList.get(j).getSimilarity() > pivot)
			{
				j--;
			}


			// If we have found a value in the left list which is not smaller than

			// the pivot element and a value in the right list which is not

			// larger than the pivot element then we exchange the values.

			// As we are done we can increase i and j

			if (i <= j)
			{
				exchangeDrugs(i, j);
				i++;
				j--;
			}
		}


		// Recursion

		if (low < j)
		{
			quicksortDrugs(low, j);
		}

		if (i < high)
		{
			quicksortDrugs(i, high);
		}

	}


	Drug tempDrug;

	private void exchangeDrugs(int i, int j)
	{
		tempDrug=qsDrugList.get(i);
		qsDrugList.set(i, qsDrugList.get(j));
		qsDrugList.set(j,tempDrug);
	}


	/// <summary>
	/// Returns the most similar Drugs from "drugsToMatch", covering "numberOfResults" distinct drug names
	/// </summary>
	/// <param name="numberOfResults"></param>
	/// <param name="drugsToMatch"></param>
	/// <returns></returns>
	public List<Drug> getMostSimilarDrugs(int numberOfResults,List<Drug> drugsToMatch)
	{

		List<Drug> drugs=sortDrugsBySimilarity(drugsToMatch);

		List<Drug> mostSimilarDrugs=new ArrayList<Drug>();

		// Walks from the end, which holds the highest similarity. Neighbours that share a cleaned
		// name add only one to the count, so more than numberOfResults drugs can be returned.
		int i=drugs.size()-1;
		String lastMostSimilarDrug="";
		// An empty input list throws here.
		String lastDrug= cleanDrugName(drugs.get(i).getName());
		int matchNumber=0;

		while(matchNumber<numberOfResults)
		{

			mostSimilarDrugs.add(drugs.get(i));

			if (!lastMostSimilarDrug.equals(lastDrug))
			{

				matchNumber++;

			}



			lastMostSimilarDrug= cleanDrugName(mostSimilarDrugs.get(mostSimilarDrugs.size()-1).getName());

			i--;

			// Stops early when the list runs out before numberOfResults distinct names are found.
			if (i < 0)
			{
				break;
			}

			lastDrug= cleanDrugName(drugs.get(i).getName());



		}



		return mostSimilarDrugs;

	}




	List<AI> qsAIList;

	AI tempAI;


	/// <summary>
	/// This method sorts a list of AIs based on similarity values through "QuickSort" algorithm
	/// </summary>
	/// <param name="AIsToRank"> A List of AIs to be sorted</param>
	public List<AI> sortAIsBySimilarity(List<AI> AIsToRank)
	{
		// Sorts in place, in ascending similarity, and shares the number field with the drug sort.
		qsAIList = AIsToRank;
		number = AIsToRank.size();

		quicksortAIs(0, number - 1);

		return qsAIList;
	}



	private void quicksortAIs(int low, int high)
	{
		int i = low, j = high;

		// Get the pivot element from the middle of the list

		double pivot = qsAIList.get(low + (high - low) / 2).getSimilarity();

		// Divide into two lists

		while (i <= j)
		{
			// If the current value from the left list is smaller than the pivot

			// element then get the next element from the left list

			while (qsAIList.get(i).getSimilarity() < pivot)
			{
				i++;
			}

			// If the current value from the right list is larger then the pivot

			// element then get the next element from the right list

			while (qsAIList.get(j).getSimilarity() > pivot)
			{
				j--;
			}


			// If we have found a value in the left list which is not smaller than

			// the pivot element and a value in the right list which is not

			// larger than the pivot element then we exchange the values.

			// As we are done we can increase i and j

			if (i <= j)
			{
				exchangeAIs(i, j);
				i++;
				j--;
			}
		}


		// Recursion

		if (low < j)
		{
			quicksortAIs(low, j);
		}

		if (i < high)
		{
			quicksortAIs(i, high);
		}

	}





	private void exchangeAIs(int i, int j)
	{
		tempAI = qsAIList.get(i);
		qsAIList.set(i, qsAIList.get(j));
		qsAIList.set(j,tempAI);

	}



	/// <summary>
	/// Returns the most similar AIs from "AIsToMatch", covering "numberOfResults" distinct AI names
	/// </summary>
	/// <param name="numberOfResults"></param>
	/// <param name="AIsToMatch"></param>
	/// <returns></returns>
	public List<AI> getMostSimilarAIs(int numberOfResults,List<AI> AIsToMatch)
	{

		List<AI> AIs=sortAIsBySimilarity(AIsToMatch);

		List<AI> mostSimilarAIs=new ArrayList<AI>();

		int i=AIs.size()-1;
		String lastMostSimilarAI="";
		// AI names are compared as they stand, without cleanDrugName. An empty input list throws
		// here.
		String lastAI= AIs.get(i).getName();
		int matchNumber=0;

		// A numberOfResults of zero or less returns an empty list.
		while(matchNumber<numberOfResults)
		{

			mostSimilarAIs.add(AIs.get(i));

			if (!lastMostSimilarAI.equals(lastAI))
			{
				matchNumber++;
			}

			lastMostSimilarAI= mostSimilarAIs.get(mostSimilarAIs.size()-1).getName();

			i--;

			if (i < 0)
			{
				break;
			}

			lastAI= AIs.get(i).getName();
		}






		return mostSimilarAIs;

	}







}
