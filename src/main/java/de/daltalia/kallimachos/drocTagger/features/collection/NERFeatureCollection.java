/*
 * Builds the ordered list of feature generators for the tagger. It starts with word-form
 * generators at single offsets and over offset windows. It then adds matching POS, lemma and
 * RF-tag generators, which get the column names set beforehand. Next come three category
 * generators fed by the noun, verb and adjective category resources, and finally generators backed
 * by further lexical resources from KallimachosResourceLoader. The setters must run before
 * initFeatureGenerator, because the names are read when each generator is constructed.
 * getFeatureGenerator then returns the filled list.
 */
package de.daltalia.kallimachos.drocTagger.features.collection;

import de.daltalia.kallimachos.drocTagger.features.AKallimachosStandardFeatureGenerator;
import de.daltalia.kallimachos.drocTagger.features.InListFeatureGenerator;
import de.daltalia.kallimachos.drocTagger.features.IsUpperCaseFeatureGenerator;
import de.daltalia.kallimachos.drocTagger.features.LemmaWindowGenerator;
import de.daltalia.kallimachos.drocTagger.features.POSTagAtPositionGenerator;
import de.daltalia.kallimachos.drocTagger.features.POSTagWindowGenerator;
import de.daltalia.kallimachos.drocTagger.features.RFTagAtPositionGenerator;
import de.daltalia.kallimachos.drocTagger.features.RFTagWindowGenerator;
import de.daltalia.kallimachos.drocTagger.features.SmorFeatureGenerator;
import de.daltalia.kallimachos.drocTagger.features.SuffixGenerator;
import de.daltalia.kallimachos.drocTagger.features.W2VFeatureGen;
import de.daltalia.kallimachos.drocTagger.features.WordAtPositionFeatureGenerator;
import de.daltalia.kallimachos.drocTagger.features.WordNetFeatureGenerator;
import de.daltalia.kallimachos.drocTagger.features.WordShapeFeatureGenerator;
import de.daltalia.kallimachos.drocTagger.features.WordWindowGenerator;
import de.daltalia.kallimachos.drocTagger.resources.KallimachosResourceLoader;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

public class NERFeatureCollection
{

	/**
	 * Filled only by initFeatureGenerator, which appends without clearing first, so a second call
	 * adds every generator again. setFeatureGenerator swaps in a caller's list, and a later
	 * initFeatureGenerator appends to that list.
	 */
	private List<AKallimachosStandardFeatureGenerator> featureGenerator = new ArrayList<>();
	
	private String posTypeS;
	/**
	 * These names are passed unchanged to the generator constructors; each stays null unless its
	 * setter ran before initFeatureGenerator.
	 */
	private String posFeatureS;
	private String lemmaFeatS;
	private String rfTypeS;
	private String rfFeatS;
	
	/**
	 * Appends generators in a fixed sequence: word forms, then POS, lemma and RF tags, then the
	 * three category resources, then addLexicalRessources. The offsets used run from -2 to 2, and
	 * every window layer repeats the same six offset pairs, so the window features line up across
	 * layers. Any consumer that depends on list positions depends on this order.
	 */
	public void initFeatureGenerator()
	{
		// word at position
		featureGenerator.add(new WordAtPositionFeatureGenerator(0));
		featureGenerator.add(new WordAtPositionFeatureGenerator(1));
		featureGenerator.add(new WordAtPositionFeatureGenerator(2));
		featureGenerator.add(new WordAtPositionFeatureGenerator(-1));
		featureGenerator.add(new WordAtPositionFeatureGenerator(-2));
		
		// word plus context
		featureGenerator.add(new WordWindowGenerator(-2, 2));
		featureGenerator.add(new WordWindowGenerator(-1, 1));
		featureGenerator.add(new WordWindowGenerator(-2, 0));
		featureGenerator.add(new WordWindowGenerator(-1, 0));
		featureGenerator.add(new WordWindowGenerator(0, 1));
		featureGenerator.add(new WordWindowGenerator(0, 2));
		featureGenerator.add(new IsUpperCaseFeatureGenerator());
		
		// word + POS
		// position
		featureGenerator.add(new POSTagAtPositionGenerator(posFeatureS,0));
		featureGenerator.add(new POSTagAtPositionGenerator(posFeatureS,1));
		featureGenerator.add(new POSTagAtPositionGenerator(posFeatureS,2));
		featureGenerator.add(new POSTagAtPositionGenerator(posFeatureS,-1));
		featureGenerator.add(new POSTagAtPositionGenerator(posFeatureS,-2));
		
		//window
		featureGenerator.add(new POSTagWindowGenerator(posFeatureS,-2, 2));
		featureGenerator.add(new POSTagWindowGenerator(posFeatureS,-1, 1));
		featureGenerator.add(new POSTagWindowGenerator(posFeatureS,-2, 0));
		featureGenerator.add(new POSTagWindowGenerator(posFeatureS,-1, 0));
		featureGenerator.add(new POSTagWindowGenerator(posFeatureS,0, 1));
		featureGenerator.add(new POSTagWindowGenerator(posFeatureS,0, 2));
		
		// word + lemmas
		// window 
		featureGenerator.add(new LemmaWindowGenerator(lemmaFeatS,-2, 2));
		featureGenerator.add(new LemmaWindowGenerator(lemmaFeatS,-1, 1));
		featureGenerator.add(new LemmaWindowGenerator(lemmaFeatS,-2, 0));
		featureGenerator.add(new LemmaWindowGenerator(lemmaFeatS,-1, 0));
		featureGenerator.add(new LemmaWindowGenerator(lemmaFeatS,0, 1));
		featureGenerator.add(new LemmaWindowGenerator(lemmaFeatS,0, 2));
		
		// rflemma
		featureGenerator.add(new RFTagAtPositionGenerator(rfTypeS,rfFeatS,0));
		featureGenerator.add(new RFTagAtPositionGenerator(rfTypeS,rfFeatS,1));
		featureGenerator.add(new RFTagAtPositionGenerator(rfTypeS,rfFeatS,-1));
		featureGenerator.add(new RFTagAtPositionGenerator(rfTypeS,rfFeatS,2));
		featureGenerator.add(new RFTagAtPositionGenerator(rfTypeS,rfFeatS,-2));
		
		//window 
		featureGenerator.add(new RFTagWindowGenerator(rfTypeS, rfFeatS,-2, 2));
		featureGenerator.add(new RFTagWindowGenerator(rfTypeS, rfFeatS,-1, 1));
		featureGenerator.add(new RFTagWindowGenerator(rfTypeS,rfFeatS,-2, 0));
		featureGenerator.add(new RFTagWindowGenerator(rfTypeS, rfFeatS,-1, 0));
		featureGenerator.add(new RFTagWindowGenerator(rfTypeS, rfFeatS,0, 1));
		featureGenerator.add(new RFTagWindowGenerator(rfTypeS, rfFeatS, 0, 2));
		
		
		 // Each category generator is given a newly opened resource stream, a label string and
		 // lemmaFeatS. These three sit outside the try below, so an exception they raise is not
		 // wrapped.
		 featureGenerator.add(new WordNetFeatureGenerator(KallimachosResourceLoader.getNounCategoriesAsStream(),"nouns",lemmaFeatS));
		 featureGenerator.add(new WordNetFeatureGenerator(KallimachosResourceLoader.getVerbCategoriesAsStream(), "verbs",lemmaFeatS));
		 featureGenerator.add(new WordNetFeatureGenerator(KallimachosResourceLoader.getADJCategoriesAsStream(), "adjs",lemmaFeatS));

		// An IOException while reading a lexical resource is rethrown, so no partial collection is
		// used.
		try {
			addLexicalRessources();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
	
	/**
	 * Adds the feature generators based on lexical ressources
	 * @throws IOException
	 */
	private void addLexicalRessources() throws IOException {
		// Each generator here receives a freshly opened stream. An IOException from any
		// constructor propagates to initFeatureGenerator and skips the generators after it.
		featureGenerator.add(new SmorFeatureGenerator(KallimachosResourceLoader.getSMORAsStream()));
		// The three W2V generators differ only in their source stream and the label string passed
		// with it.
		featureGenerator.add(new W2VFeatureGen(KallimachosResourceLoader.getW2VRomaneAsStream(), "Romane"));
		featureGenerator.add(new W2VFeatureGen(KallimachosResourceLoader.getW2VFAZAsStream(), "FAZ"));
		featureGenerator.add(new W2VFeatureGen(KallimachosResourceLoader.getW2VFAZRomaneAsStream(), "FAZAndRomane"));
		featureGenerator.add(new SuffixGenerator(5));
		featureGenerator.add(new WordShapeFeatureGenerator());
		featureGenerator.add(new InListFeatureGenerator("Titles", KallimachosResourceLoader.getTitlesAsStream()));
		featureGenerator.add(new InListFeatureGenerator("MaleNames",KallimachosResourceLoader.getMaleNamesAsStream()));
		featureGenerator.add(new InListFeatureGenerator("FemaleNames",KallimachosResourceLoader.getFemaleNamesAsStream()));
	}
	
	/**
	 * Stores the given list reference as is, so later appends by initFeatureGenerator go into the
	 * caller's list.
	 */
	public void setFeatureGenerator(List<AKallimachosStandardFeatureGenerator> featureGenerator) {
		this.featureGenerator = featureGenerator;
	}

	public void setPosTypeS(String posTypeS) {
		this.posTypeS = posTypeS;
	}
	
	public void setPosFeatureS(String posFeatureS) {
		this.posFeatureS = posFeatureS;
	}
	
	public void setLemmaFeatS(String lemmaFeatS) {
		this.lemmaFeatS = lemmaFeatS;
	}
	
	public void setRfTypeS(String rfTypeS) {
		this.rfTypeS = rfTypeS;
	}
	
	public void setRfFeatS(String rfFeatS) {
		this.rfFeatS = rfFeatS;
	}
	
	/**
	 * Returns the internal list itself, so changes made by the caller alter this collection.
	 */
	public List<AKallimachosStandardFeatureGenerator> getFeatureGenerator() {
		return this.featureGenerator;
	}
	
	
}
