[LangOptions]
LanguageName=English
LanguageID=$0409
[Messages]
SetupAppTitle=Setup
SetupWindowTitle=Setup - %1
ButtonBack=< &Back
ButtonNext=&Next >
ButtonInstall=&Install
ButtonCancel=Cancel
ButtonFinish=&Finish
