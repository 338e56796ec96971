/*
 * Answers queries about a settings XML document that describes programs and their input and output
 * converters. openFile runs super.openFile and then caches three node lists: programs, input
 * converters and output converters. Every ByID method indexes into one of these lists, so an ID is
 * the zero-based position of the element in document order. Requirement lookups merge the
 * element's own requires text with a shared global requires list, split comma-separated entries
 * and drop duplicates. Parameter groups are built one per XML node, then linked to each other by
 * successor name in a second pass.
 */
package core.storage;

import core.BooleanParameterGroup;
import core.DynamicTextParameter;
import core.FileNameParameterGroup;
import core.ParameterGroup;
import core.SelectParameterGroup;
import core.StaticTextParameter;
import core.TextParameter;
import core.TextParameterGroup;

import helper.ConverterSignature;
import helper.SmallHelpers;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ConfigurationXMLReader extends BasicXMLReader {
    /**
     * Program elements in document order; an index into this list is the programID taken by every
     * ...ByID(programID) method.
     */
    NodeList programXMLNodes;
    NodeList inputConverterXMLNodes;
    NodeList outputConverterXMLNodes;

    @Override
    protected void openFile(String path) throws XPathExpressionException, ParserConfigurationException, SAXException, IOException {
        // The XPath queries below read document, so they come after super.openFile.
        super.openFile(path);
        programXMLNodes = getNodeListOfXPathExpression(document, "/settings/software/program");
        inputConverterXMLNodes = getNodeListOfXPathExpression(document, "/settings/tools/converter[@type='input']");
        outputConverterXMLNodes = getNodeListOfXPathExpression(document, "/settings/tools/converter[@type='output']");
    }

    public ConfigurationXMLReader(String path) throws XPathExpressionException, ParserConfigurationException, SAXException, IOException {
        super(path);
    }

    /**
     * Returns the first name of the first general block of each program, in document order; a
     * program without a name contributes nothing, which would shift later positions against
     * programXMLNodes.
     */
    public Vector<String> getProgrammNames() {
        return getValuesOfAllTextNodesBelowXPathNodes(document, "/settings/software/program/general[1]/name[1]");
        //Considering only [1], because every programm needs a name
    }

    /**
     * Linear search that re-queries the document on each call and returns the first matching
     * position, or -1; names [a, b, a] with "a" give 0.
     */
    public int getProgrammIDByName(String name) {
        Vector<String> vectorOfNames = getProgrammNames();
        for (int i=0; i<vectorOfNames.size(); i++) {
            if (vectorOfNames.get(i).equals(name)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Keeps input converters whose output type appears in inputFileTypes, or all of them when the
     * list is null or empty. Keys are the converter's list index, so a key can be passed straight
     * back to the ByID getters; converters 0 (csv to xml) and 1 (txt to json) with types [xml]
     * give {0}.
     */
    public HashMap<Integer, ConverterSignature> getInputConverterSignatures(Vector<String> inputFileTypes) {
        HashMap<Integer, ConverterSignature> uniqueConverterSignatures=new HashMap<>();
        for (int i=0;i< inputConverterXMLNodes.getLength(); i++) {
            String outputType = getInputConverterOutputTypeByID(i);
            if (isInVector(outputType, inputFileTypes)) {
                ConverterSignature converterSignature = new ConverterSignature(i, getInputConverterInputTypeByID(i), getInputConverterInputSuffixByID(i), outputType, getInputConverterOutputSuffixByID(i));
                uniqueConverterSignatures.put(i, converterSignature);
            }
        }
        return uniqueConverterSignatures;
    }

    /**
     * A null or empty haystack counts as a match for everything, which lets callers ask for all
     * converters by passing no type filter.
     */
    private boolean isInVector(String search, Vector<String> haystack) {
        if (haystack == null || haystack.size() == 0) {
            return true;
        }
        boolean isInVector=false;
        for (String current : haystack) {
            if (current.equals(search)) {
                isInVector = true;
                break;
            }
        }
        return isInVector;
    }

    /**
     * Mirrors getInputConverterSignatures, but filters on the converter's input type, because an
     * output converter consumes a program's output.
     */
    public HashMap<Integer, ConverterSignature> getOutputConverterSignatures(Vector<String> outputFileTypes) {
        HashMap<Integer, ConverterSignature> uniqueConverterSignatures=new HashMap<>();
        for (int i=0;i< outputConverterXMLNodes.getLength(); i++) {
            String inputType = getOutputConverterInputTypeByID(i);
            if (isInVector(inputType, outputFileTypes)) {
                ConverterSignature converterSignature = new ConverterSignature(i, inputType, getOutputConverterInputSuffixByID(i), getOutputConverterOutputTypeByID(i), getOutputConverterOutputSuffixByID(i));
                uniqueConverterSignatures.put(i, converterSignature);
            }
        }
        return uniqueConverterSignatures;
    }

    /**
     * Position of the first output converter whose first output type equals the argument, or -1.
     * It lines up with outputConverterXMLNodes only when each output converter has an output/type.
     */
    public int getOutputConverterIDByOutputType(String outputFileType) {
        Vector<String> outputFileTypes = getValuesOfAllTextNodesBelowXPathNodes(document, "/settings/tools/converter[@type='output']/output[1]/type[1]");
        for (int i=0; i<outputFileTypes.size(); i++) {
            if (outputFileTypes.get(i).equals(outputFileType)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Same search over input converters, matched on their first input type; -1 when none matches.
     */
    public int getInputConverterIDByInputType(String inputFileType) {
        Vector<String> inputFileTypes = getValuesOfAllTextNodesBelowXPathNodes(document, "/settings/tools/converter[@type='input']/input[1]/type[1]");
        for (int i=0; i<inputFileTypes.size(); i++) {
            if (inputFileTypes.get(i).equals(inputFileType)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The program's own general/requires entries come first, then the global
     * /settings/software/requires entries. flattenRequirements then splits and deduplicates the
     * combined list.
     */
    public Vector<String> getProgrammRequirementsByID(int programID) {
        Vector<String> requirements = getValuesOfAllTextNodesBelowXPathNodes(programXMLNodes.item(programID), "general/requires");
        // addAll appends to the vector returned by the helper, so the global entries follow the
        // program-specific ones.
        requirements.addAll(getValuesOfAllTextNodesBelowXPathNodes(document, "/settings/software/requires"));
        return flattenRequirements(requirements);
    }

    /**
     * Input and output converters share the global /settings/tools/requires list, not the software
     * one.
     */
    public Vector<String> getInputConverterRequirementsByID(int converterID) {
        Vector<String> requirements = getValuesOfAllTextNodesBelowXPathNodes(inputConverterXMLNodes.item(converterID), "requires");
        requirements.addAll(getValuesOfAllTextNodesBelowXPathNodes(document, "/settings/tools/requires"));
        return flattenRequirements(requirements);
    }

    public Vector<String> getOutputConverterRequirementsByID(int converterID) {
        Vector<String> requirements = getValuesOfAllTextNodesBelowXPathNodes(outputConverterXMLNodes.item(converterID), "requires");
        requirements.addAll(getValuesOfAllTextNodesBelowXPathNodes(document, "/settings/tools/requires"));
        return flattenRequirements(requirements);
    }

    /**
     * Splits each entry on commas, trims each piece and keeps the first occurrence of each, in
     * order: ["a, b", "b,c"] gives [a, b, c]. The duplicate check scans the result so far, so the
     * cost grows with the square of the count.
     */
    public Vector<String> flattenRequirements(Vector<String> requirements) {
        Vector<String> flattenedRequirements = new Vector<>();
        for (String current : requirements) {
            String[] splittedCurrent = current.split(",");
            for (String single : splittedCurrent) {
                // Trimming before comparing makes "b" and " b" count as the same requirement.
                single = single.trim();
                boolean found=false;
                for (String existing : flattenedRequirements) {
                    if (single.equals(existing)) {
                        found=true;
                        break;
                    }
                }
                if (!found) {
                    flattenedRequirements.add(single);
                }
            }
        }
        return flattenedRequirements;
    }

    public String getProgrammNameByID(int programID) {
        return getValuesOfFirstTextNodeBelowXPathNodes(programXMLNodes.item(programID), "general[1]/name[1]");
        //Considering only [1], because every programm needs a name
    }

    /**
     * Collects every type under every output block, while getProgramInputTypesByID takes only the
     * first type of each input block.
     */
    public Vector<String> getProgramOutputTypesByID(int programID) {
        return getValuesOfAllTextNodesBelowXPathNodes(programXMLNodes.item(programID), "output/type");
    }

    public Vector<String> getProgramInputTypesByID(int programID) {
        return getValuesOfAllTextNodesBelowXPathNodes(programXMLNodes.item(programID), "input/type[1]");
    }

    /**
     * Picks the first input block whose type child equals inputType and returns its first
     * parameter text.
     */
    public String getProgrammInputParameterByFileType(int programID, String inputType) {
        return getValuesOfFirstTextNodeBelowXPathNodes(programXMLNodes.item(programID), "input[type='" + inputType + "'][1]/parameter[1]");
    }

    public String getProgrammInputConverterBinaryByFileType(int programID, String inputType) {
        // Same input-block selection as getProgrammInputParameterByFileType, but returns the
        // converter text.
        return getValuesOfFirstTextNodeBelowXPathNodes(programXMLNodes.item(programID), "input[type='" + inputType + "'][1]/converter[1]");
    }

    public String getProgrammOutputConverterBinaryByProgrammID(int programID) {
        return getValuesOfFirstTextNodeBelowXPathNodes(programXMLNodes.item(programID), "output[1]/converter[1]");
    }

    public String getProgrammBinaryNameByID(int programID) {
        // File.getName returns the last path component, so "/opt/tool/run" gives "run".
        return new File(getProgrammBinaryByID(programID)).getName();
    }

    public String getProgrammBinaryPathByID(int programID) {
        String binary = getProgrammBinaryByID(programID);
        // Keeps everything up to and including the last '/': "/opt/tool/run" gives "/opt/tool/".
        // With no slash, lastIndexOf returns -1, the +1 makes 0, and the result is empty.
        return binary.substring(0, binary.lastIndexOf("/") +1);
    }

    private String getProgrammBinaryByID(int programID) {
        return getValuesOfFirstTextNodeBelowXPathNodes(programXMLNodes.item(programID), "general[1]/binary[1]");
    }

    public String getInputConverterBinaryByID(int converterID) {
        return getValuesOfFirstTextNodeBelowXPathNodes(inputConverterXMLNodes.item(converterID), "binary[1]");
    }

    public String getOutputConverterBinaryByID(int converterID) {
        return getValuesOfFirstTextNodeBelowXPathNodes(outputConverterXMLNodes.item(converterID), "binary[1]");
    }

    public String getOutputConverterInputTypeByID(int converterID) {
        return getValuesOfFirstTextNodeBelowXPathNodes(outputConverterXMLNodes.item(converterID), "input[1]/type[1]");
    }

    private String getOutputConverterInputSuffixByID(int converterID){
        return getValuesOfFirstTextNodeBelowXPathNodes(outputConverterXMLNodes.item(converterID), "input[1]/suffix[1]");
    }

    public String getOutputConverterOutputTypeByID(int converterID) {
        return getValuesOfFirstTextNodeBelowXPathNodes(outputConverterXMLNodes.item(converterID), "output[1]/type[1]");
    }

    public String getOutputConverterOutputSuffixByID(int converterID) {
        return getValuesOfFirstTextNodeBelowXPathNodes(outputConverterXMLNodes.item(converterID), "output[1]/suffix[1]");
    }

    public String getInputConverterOutputTypeByID(int converterID) {
        return getValuesOfFirstTextNodeBelowXPathNodes(inputConverterXMLNodes.item(converterID), "output[1]/type[1]");
    }

    public String getInputConverterOutputSuffixByID(int converterID) {
        return getValuesOfFirstTextNodeBelowXPathNodes(inputConverterXMLNodes.item(converterID), "output[1]/suffix[1]");
    }

    public String getInputConverterInputTypeByID(int converterID) {
        return getValuesOfFirstTextNodeBelowXPathNodes(inputConverterXMLNodes.item(converterID), "input[1]/type[1]");
    }

    public String getInputConverterInputSuffixByID(int converterID) {
        return getValuesOfFirstTextNodeBelowXPathNodes(inputConverterXMLNodes.item(converterID), "input[1]/suffix[1]");
    }

    /**
     * value is appended as a relative XPath under the first config element, so a nested path such
     * as "a/b" works, and all matching texts are returned.
     */
    public Vector<String> getConfigValue(String value) {
        return getValuesOfAllTextNodesBelowXPathNodes(document, "/settings[1]/config[1]/" + value);
    }

    public String getProgrammOutputParameterByID(int programID) {
        return getValuesOfFirstTextNodeBelowXPathNodes(programXMLNodes.item(programID), "output[1]/parameter[1]");
    }

    /**
     * Each parametergroup node becomes one group, in order. Successors are resolved only after the
     * loop, because a group may name a successor defined later in the list.
     */
    public Vector<ParameterGroup> generateProgramParameterGroups(int programID) {
        Vector<ParameterGroup> programParameterGroups = new Vector<>();
        NodeList programParameterNodes = getNodeListOfXPathExpression(programXMLNodes.item(programID), "parameterlist/parametergroup");
        for (int i=0; i<programParameterNodes.getLength(); i++) {
            programParameterGroups.add(generateParameterGroup(programParameterNodes.item(i)));
        }
        createParameterGroupReferences(programParameterGroups);
        return programParameterGroups;
    }

    private TextParameter generateTextParameter(Node currentXMLNode) {
        String dynamicDefinition = getStringOfXPathExpression(currentXMLNode,"@type[1]");
        String name = getValuesOfFirstTextNodeBelowXPathNodes(currentXMLNode, "name[1]");
        String description = getValuesOfFirstTextNodeBelowXPathNodes(currentXMLNode, "description[1]");
        String successorName = getValuesOfFirstTextNodeBelowXPathNodes(currentXMLNode, "successor[1]");
        if (dynamicDefinition.equals("dynamic")) {
            String dynamicPart = getValuesOfFirstTextNodeBelowXPathNodes(currentXMLNode, "dynamicpart[1]");
            String dynamicPartReferenceName = getValuesOfFirstTextNodeBelowXPathNodes(currentXMLNode, "dynamicref[1]");
            return new DynamicTextParameter(name, description, successorName, dynamicPart, dynamicPartReferenceName);
        } else {
            return new StaticTextParameter(name, description, successorName);
        }
    }

    private ParameterGroup generateParameterGroup(Node currentXMLNode) {
        ParameterGroup pG = null;
        String successorName = getValuesOfFirstTextNodeBelowXPathNodes(currentXMLNode, "successor[1]");
        String name = getValuesOfFirstTextNodeBelowXPathNodes(currentXMLNode, "name[1]");
        String description = getValuesOfFirstTextNodeBelowXPathNodes(currentXMLNode, "description[1]");
        String key = getValuesOfFirstTextNodeBelowXPathNodes(currentXMLNode, "key[1]");
        // Only the exact attribute text "true" makes a group visible; "TRUE" or "1" leave it
        // hidden.
        boolean visible = getStringOfXPathExpression(currentXMLNode, "@visible[1]").equals("true");

        String type = getStringOfXPathExpression(currentXMLNode, "@type[1]");
        if (type.equals("bool")) {
            // A boolean group starts selected only when its default text is exactly "1"; "true"
            // leaves it unselected.
            boolean selected = getValuesOfFirstTextNodeBelowXPathNodes(currentXMLNode, "default").equals("1");
            pG = new BooleanParameterGroup(name, key, selected, description, successorName, visible);
        } else {
            boolean disabled = getStringOfXPathExpression(currentXMLNode, "@disabled[1]").equals("true");

            if (type.equals("filename")) {
                // Only @multi equal to "true" allows several file names.
                boolean multi = getStringOfXPathExpression(currentXMLNode, "@multi[1]").equals("true");
                pG = new FileNameParameterGroup(name, key, description, successorName, visible, multi);
            } else if (type.equals("select")) {
                // Select options keep the document order of values/value.
                Vector<String> values = getValuesOfAllTextNodesBelowXPathNodes(currentXMLNode, "values/value");
                pG = new SelectParameterGroup(name, key, description, successorName, visible, !disabled, values);
            } else {
                // A text group holds one TextParameter per parameter child, each built by
                // generateTextParameter.
                Vector<TextParameter> parameters = new Vector<>();
                NodeList parameterNodes = getNodeListOfXPathExpression(currentXMLNode, "parameter");
                for (int i = 0; i < parameterNodes.getLength(); i++) {
                    parameters.add(generateTextParameter(parameterNodes.item(i)));
                }
                // The group default is read before construction but applied only after
                // createReferences has run on the new group.
                String def = getValuesOfFirstTextNodeBelowXPathNodes(currentXMLNode, "default");
                pG = new TextParameterGroup(name, key, description, successorName, visible, !disabled, parameters);
                ((TextParameterGroup) pG).createReferences();
                ((TextParameterGroup) pG).setDefaultValue(def);
            }

            // Select and text groups already got !disabled in their constructors. The filename
            // constructor takes no enabled flag, so this call is where filename groups get their
            // enabled state.
            pG.setEnable(!disabled);
        }
        return pG;
    }

    /**
     * Looks up each successor by name within the same program's groups only, using
     * SmallHelpers.findParameterGroupByName.
     */
    private void createParameterGroupReferences(Vector<ParameterGroup> groups) {
        for (ParameterGroup currentGroup : groups) {
            currentGroup.setSuccessor(SmallHelpers.findParameterGroupByName(currentGroup.getSuccessorName(), groups));
        }
    }

    /**
     * Resolves requirements for all programs, input- and output converters and removes possible duplicates
     * @param programmIDs List of programs to check for modules
     * @param inputConverterIDs List of input converters to check for modules
     * @param outputConverterIDs List of output converters to check for modules
     * @return Vector with unique module names
     */
    public Vector<String> getRequirements(Vector<Integer> programmIDs, Vector<Integer> inputConverterIDs, Vector<Integer> outputConverterIDs) {
        Vector<String> modules = new Vector<>();
        // Each per-item list is already deduplicated. The final flattenRequirements removes
        // overlaps across items, so a program needing [perl] and a converter needing [perl, zip]
        // give [perl, zip].
        for (Integer programID : programmIDs) {
            modules.addAll(getProgrammRequirementsByID(programID));
        }
        for (Integer converterID : inputConverterIDs) {
            modules.addAll(getInputConverterRequirementsByID(converterID));
        }
        for (Integer converterID : outputConverterIDs) {
            modules.addAll(getOutputConverterRequirementsByID(converterID));
        }
        return flattenRequirements(modules);
    }
}
