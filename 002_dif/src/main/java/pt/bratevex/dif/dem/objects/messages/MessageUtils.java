package pt.bratevex.dif.dem.objects.messages;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.startup.DIFGeneralConfigurationParameters;
import pt.bratevex.utils.common.StringUtils;

public class MessageUtils {

    public static String getTranslation(@NotNull IDIFContext context, String inDefault, String inTranslation) {

        return getTranslation(context.getLanguage(), inDefault, inTranslation);
    }

    public static boolean needsTranslation(@NotNull IDIFContext context) {
        return needsTranslation(context.getLanguage());
    }

    public static boolean needsTranslation(@NotNull String currentLanguage) {
        // This is an exact, case-sensitive match, and currentLanguage must not be null or this
        // call throws.
        return currentLanguage.equals(DIFGeneralConfigurationParameters.getInstance().getTranslationLanguage());
    }

    public static String getTranslation(@NotNull String currentLanguage, String inDefault, String inTranslation) {

        boolean nowInTranslatedLanguage = needsTranslation(currentLanguage);
        boolean hasTranslation = StringUtils.isNotBlank(inTranslation);

        // The translation is used only when the current language equals the configured translation
        // language and the translation is not blank. Otherwise inDefault is returned as given,
        // even if it is null.
        return (nowInTranslatedLanguage && hasTranslation) ? inTranslation : inDefault;
    }

    /**
     * Tries to get from the provided list of fieldNames, one field that may contain the translation of the field dataSetBeanClassDescription field
     *
     * <p>Possible fields names for translated description are (if description is DESCRIPTION field name and "_" is the underline.
     *  - DESCRIPTION_EN
     *  - DESCRIPTIONEN
     *  - DESCRIPTION_TRANSLATION
     *  - DESCRIPTIONTRANSLATION
     *  </p>
     *
     * @param fieldNames The fieldNames to check
     * @param dataSetBeanClassDescriptionField The description field name
     * @return null if the field is not found.
     */
    public static String getTranslationFieldNameIfExists(List<String> fieldNames, String dataSetBeanClassDescriptionField) {

        String autoTranslatedDescriptionField = null;

        // The first match wins, checked in the order EN, _EN, TRANSLATION, _TRANSLATION. With
        // DESC, a list holding both DESCEN and DESC_EN yields DESCEN.
        if (fieldNames.contains(dataSetBeanClassDescriptionField + "EN")) {
            autoTranslatedDescriptionField = dataSetBeanClassDescriptionField + "EN";
        } else if (fieldNames.contains(dataSetBeanClassDescriptionField + "_EN")) {
            autoTranslatedDescriptionField = dataSetBeanClassDescriptionField + "_EN";
        } else if (fieldNames.contains(dataSetBeanClassDescriptionField + "TRANSLATION")) {
            autoTranslatedDescriptionField = dataSetBeanClassDescriptionField + "TRANSLATION";
        } else if (fieldNames.contains(dataSetBeanClassDescriptionField + "_TRANSLATION")) {
            autoTranslatedDescriptionField = dataSetBeanClassDescriptionField + "_TRANSLATION";
        }

        // This is null when no suffixed variant is present in fieldNames.
        return autoTranslatedDescriptionField;
    }
}
