/*
 * Keeps every interface string in three languages. Each accessor passes its three translations to
 * t, which picks one by the static language index. The text is therefore chosen at call time: a
 * label fetched before setValue keeps its old language. SetFileChooserLabels copies a set of these
 * strings into Swing's UIManager defaults.
 */
import javax.swing.UIManager;

/** Interface texts in Estonian, English and Russian. */
class AmLocale {
    /**
     * This is read on every call of t, and its starting value makes English the default.
     */
    private static int lang = 1;   // 0 et, 1 en, 2 ru

    /** Chooses the language by its code: "et", "en" or "ru" (others give English). */
    static void setValue(String code) {
        // Any code other than exactly "et" or "ru" selects English. Null selects English too,
        // because equals is called on the constant.
        lang = "et".equals(code) ? 0 : "ru".equals(code) ? 2 : 1;
    }

    /**
     * The arguments always come in the order Estonian, English, Russian. Any lang value other than
     * 0 or 2 gives the English text.
     */
    private static String t(String et, String en, String ru) {
        return lang == 0 ? et : lang == 2 ? ru : en;
    }

    // messages
    static String Alert() { return t("Tähelepanu", "Alert", "Внимание"); }
    static String Corrected() { return t("Parandatud", "Corrected", "Исправлено"); }
    static String Ignored() { return t("Ignoreeritud", "Ignored", "Проигнорировано"); }
    static String Illegal() { return t("Lubamatu", "Illegal", "Недопустимо"); }
    static String No_file_name_selected_in_project() { return t("Projektis pole failinime valitud", "No file name selected in project", "В проекте не выбрано имя файла"); }
    /**
     * AmMenu uses this to label base language number 3 in place of its own name.
     */
    static String None() { return t("Puudub", "None", "Нет"); }
    /**
     * AmFile adds "?" to this to form the title of its Yes/No/Cancel save question.
     */
    static String Save_file() { return t("Salvestada fail", "Save file", "Сохранить файл"); }
    static String Scheme() { return t("Skeem", "Scheme", "Схема"); }
    /**
     * AmFile.tell uses this as the title of its message dialog.
     */
    static String Warning() { return t("Hoiatus", "Warning", "Предупреждение"); }
    static String contains() { return t("sisaldab", "contains", "содержит"); }
    static String leaving_arrows() { return t("väljuvaid nooli", "leaving arrows", "выходящие стрелки"); }
    static String missing() { return t("puudub", "missing", "отсутствует"); }

    // File menu
    static String File() { return t("Fail", "File", "Файл"); }
    /**
     * AmMenu finds its items by comparing their visible text with these strings. A lookup
     * therefore matches only items that were labelled in the current language.
     */
    static String New() { return t("Uus", "New", "Новый"); }
    static String Open() { return t("Ava", "Open", "Открыть"); }
    /**
     * Save and Save_as also label the file chooser's save button and title in
     * SetFileChooserLabels.
     */
    static String Save() { return t("Salvesta", "Save", "Сохранить"); }
    static String Save_as() { return t("Salvesta nimega", "Save as", "Сохранить как"); }
    static String Write_text() { return t("Kirjuta tekst", "Write text", "Записать текст"); }
    /**
     * Close and Exit are sent to ActionController as the commands "close" and "exit", not by their
     * label.
     */
    static String Close() { return t("Sulge", "Close", "Закрыть"); }
    static String Exit() { return t("Välju", "Exit", "Выход"); }
    static String New_project() { return t("Uus projekt", "New project", "Новый проект"); }
    static String New_package_project() { return t("Uus paketiprojekt", "New package project", "Новый проект пакета"); }

    // Edit menu
    static String Edit() { return t("Toimeta", "Edit", "Правка"); }
    /**
     * AmMenu.forStacks looks these two labels up to enable or disable Undo and Redo.
     */
    static String Undo() { return t("Võta tagasi", "Undo", "Отменить"); }
    static String Redo() { return t("Tee uuesti", "Redo", "Повторить"); }
    /**
     * AmMenu.forNewContents looks up Cut and Copy by these labels to start them disabled.
     */
    static String Cut() { return t("Lõika", "Cut", "Вырезать"); }
    static String Copy() { return t("Kopeeri", "Copy", "Копировать"); }
    static String Paste() { return t("Kleebi", "Paste", "Вставить"); }
    static String Delete() { return t("Kustuta", "Delete", "Удалить"); }
    static String Group() { return t("Rühmita", "Group", "Сгруппировать"); }
    static String Enclose_outer() { return t("Ümbritse välisskeem", "Enclose outer", "Охватить внешнюю схему"); }
    static String Toggle_colour() { return t("Vaheta värvi", "Toggle colour", "Переключить цвет"); }
    static String Style() { return t("Stiil", "Style", "Стиль"); }
    static String Insert_picture() { return t("Lisa pilt", "Insert picture", "Вставить рисунок"); }
    static String Open_sketch() { return t("Ava visand", "Open sketch", "Раскрыть эскиз"); }

    // AlgJava menu
    static String AlgJava() { return "AlgJava"; }
    /**
     * The items of the AlgJava menu carry these labels. Their command strings are fixed English
     * words that do not depend on the language.
     */
    static String Import() { return t("Impordi", "Import", "Импорт"); }
    static String Export_plain_HTML() { return t("Ekspordi lihtne HTML", "Export plain-HTML", "Экспорт в простой HTML"); }
    static String Textualize() { return t("Tekstiks", "Textualize", "В текст"); }
    static String Parse() { return t("Parsi", "Parse", "Разобрать"); }
    static String Sketchify() { return t("Visandiks", "Sketchify", "В эскиз"); }
    static String Normalize() { return t("Normaliseeri", "Normalize", "Нормализовать"); }
    static String Reduce() { return t("Taanda", "Reduce", "Сократить"); }
    static String Export_TeX() { return t("Ekspordi TeX", "Export TeX", "Экспорт в TeX"); }
    static String Process() { return t("Töötle", "Process", "Обработать"); }
    static String Base_language() { return t("Baaskeel", "Base language", "Базовый язык"); }

    // View menu
    static String View() { return t("Vaade", "View", "Вид"); }
    static String Zoom_in() { return t("Suurenda", "Zoom in", "Увеличить"); }
    static String Zoom_out() { return t("Vähenda", "Zoom out", "Уменьшить"); }
    static String Language() { return t("Keel", "Language", "Язык"); }
    static String Estonian() { return t("Eesti", "Estonian", "Эстонский"); }
    static String English() { return t("Inglise", "English", "Английский"); }
    static String Russian() { return t("Vene", "Russian", "Русский"); }

    // dialogs
    static String Yes() { return t("Jah", "Yes", "Да"); }
    static String No() { return t("Ei", "No", "Нет"); }
    static String Cancel() { return t("Loobu", "Cancel", "Отмена"); }
    /**
     * This labels the single button of a message dialog, which answers 1.
     */
    static String OK() { return t("OK", "OK", "ОК"); }
    /**
     * AmFile.missing follows this with ": " and the file name.
     */
    static String File_not_found() { return t("Faili ei leitud", "File not found", "Файл не найден"); }
    /**
     * AmFile.close follows this with ": " and the frame title when it asks whether to save the
     * project files.
     */
    static String Project() { return t("Projekt", "Project", "Проект"); }
    static String Colour() { return t("Värv", "Colour", "Цвет"); }
    static String Font() { return t("Kirjatüüp", "Font", "Шрифт"); }
    static String Choose_file() { return t("Vali fail", "Choose file", "Выберите файл"); }
    static String Not_a_project() { return t("Pole projekti kirjeldus", "Not a project description", "Не описание проекта"); }

    /** Puts the file chooser's and option pane's labels in the current language. */
    static void SetFileChooserLabels() {
        // Each row pairs a UIManager key with its text. The texts are computed now, so this method
        // must run again after a language change.
        String[][] k = {
            {"FileChooser.openButtonText", Open()},
            {"FileChooser.openButtonToolTipText", Open()},
            {"FileChooser.saveButtonText", Save()},
            {"FileChooser.saveButtonToolTipText", Save()},
            {"FileChooser.cancelButtonText", Cancel()},
            {"FileChooser.cancelButtonToolTipText", Cancel()},
            {"FileChooser.directoryOpenButtonText", Open()},
            {"FileChooser.updateButtonText", t("Värskenda", "Update", "Обновить")},
            {"FileChooser.helpButtonText", t("Abi", "Help", "Справка")},
            {"FileChooser.lookInLabelText", t("Kaust:", "Look in:", "Папка:")},
            {"FileChooser.saveInLabelText", t("Salvesta kausta:", "Save in:", "Сохранить в:")},
            {"FileChooser.fileNameLabelText", t("Faili nimi:", "File name:", "Имя файла:")},
            {"FileChooser.folderNameLabelText", t("Kausta nimi:", "Folder name:", "Имя папки:")},
            {"FileChooser.filesOfTypeLabelText", t("Failitüüp:", "Files of type:", "Тип файлов:")},
            {"FileChooser.acceptAllFileFilterText", t("Kõik failid", "All files", "Все файлы")},
            {"FileChooser.openDialogTitleText", Open()},
            {"FileChooser.saveDialogTitleText", Save()},
            {"FileChooser.upFolderToolTipText", t("Üles", "Up one level", "Вверх")},
            {"FileChooser.homeFolderToolTipText", t("Kodukaust", "Home", "Домашняя папка")},
            {"FileChooser.newFolderToolTipText", t("Uus kaust", "Create new folder", "Новая папка")},
            {"FileChooser.listViewButtonToolTipText", t("Loend", "List", "Список")},
            {"FileChooser.detailsViewButtonToolTipText", t("Üksikasjad", "Details", "Подробно")},
            {"FileChooser.fileNameHeaderText", t("Nimi", "Name", "Имя")},
            {"FileChooser.fileSizeHeaderText", t("Suurus", "Size", "Размер")},
            {"FileChooser.fileTypeHeaderText", t("Tüüp", "Type", "Тип")},
            {"FileChooser.fileDateHeaderText", t("Muudetud", "Modified", "Изменён")},
            {"OptionPane.yesButtonText", Yes()},
            {"OptionPane.noButtonText", No()},
            {"OptionPane.cancelButtonText", Cancel()},
            {"OptionPane.okButtonText", OK()}};
        // Swing reads these defaults when a file chooser or option pane builds its interface. Only
        // dialogs created after this call show the new texts.
        for (String[] p : k) UIManager.put(p[0], p[1]);
    }
}
