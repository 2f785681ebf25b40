package app.search2;

import javax.swing.JFrame;

public class MainWindow extends JFrame {
}
