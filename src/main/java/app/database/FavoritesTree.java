package app.database;

import base.DocElement;
import base.DocumentModel;
import base.DocumentRecord;

import app.license.AppState;
import app.license.UiResources;

import app.loader.DocumentLoader;
import app.loader.YearRange;

import enter.AppStart;

import app.ui2.DocumentFrame;

import jComponents.ProgressSupport;

import app.registry.ProductRegistry;

import app.search.ProfileCheckThread;

import app.search3.SaveState;
import search.SearchEntry;

import app.DateCodes;

import legal.catalog.LawLinkIndex;

import app.util.AppUtils;
import app.util.AppConfig;
import app.util.IntStringPair;

import app.search2.ContentFrame;
import app.search2.MainWindow;

import app.config.AbstractWorkspace;
import app.config.ChangeMonitor;
import app.config.Favorite;
import app.config.RemovalStatus;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.IOException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Navigation tree holding the products, favorites, history and saved searches.
 */
public final class FavoritesTree extends JTree {

  private static ImageIcon logoIcon;
  static private String favoritesLabel="Kedvencek";
  static private DefaultMutableTreeNode rootNode=new DefaultMutableTreeNode(new TreeItem("P\u00e9lda Kiad\u00f3",(byte)115));
  static private DefaultTreeModel rootModel=new DefaultTreeModel(rootNode);

  DefaultMutableTreeNode companyInfoNode=new DefaultMutableTreeNode(new TreeItem("C\u00e9ginform\u00e1ci\u00f3",(byte)121));
  DefaultMutableTreeNode euTerminologyNode=new DefaultMutableTreeNode(new TreeItem("EU Terminol\u00f3gia",(byte)120));
  DefaultMutableTreeNode favoritesNode=new DefaultMutableTreeNode(new TreeItem(favoritesLabel,(byte)117));
  DefaultMutableTreeNode historyNode=new DefaultMutableTreeNode(new TreeItem("El\u0151zm\u00e9nyek",(byte)116));
  DefaultMutableTreeNode savedSearchNode=new DefaultMutableTreeNode(new TreeItem("Mentett keres\u00e9sek",(byte)119));
  
  private DefaultMutableTreeNode firstNode=null;
  
  DefaultMutableTreeNode shelfNode=null;
  private DefaultMutableTreeNode bookmarkNode=null;
  private DefaultMutableTreeNode extraNode=null;

  
  
  private Integer toggleClickLimit=100;
  private final Object treeLock=new Object();
  private static char firstFlag='\u0001';
  private static char secondFlag='\u0002';
  private static char thirdFlag='\u0004';

  public FavoritesTree() {
    super(rootModel);
    setToggleClickCount(toggleClickLimit);
    setOpaque(false);
    setEditable(true);
    addTreeWillExpandListener(new TreeExpansionHandler());
    this.treeModel=(DefaultTreeModel)getModel();
  }

  
  @Override
  public final void updateUI() {
    logoIcon=UiResources.getIcon("tree-hvgorac-logo.png");

    this.setCellRenderer(null);
    super.updateUI();
    if (getCellRenderer()==null) {
      this.setCellRenderer(new TreeCellRendererWrapper(this,new DefaultTreeCellRenderer()));
    } else {
      if (!(getCellRenderer() instanceof TreeCellRendererWrapper)) setCellRenderer(new TreeCellRendererWrapper(this,getCellRenderer()));
    }
  }
  
  public static DefaultMutableTreeNode getRootNode() {
    return rootNode;
  }

  /**
   * Resets the tree for content loading.
   */
  public final void clearTree() {
    ((DefaultMutableTreeNode)((DefaultTreeModel)getModel()).getRoot()).removeAllChildren();
    ((DefaultTreeModel)getModel()).nodeStructureChanged((DefaultMutableTreeNode)((DefaultTreeModel)getModel()).getRoot());
  }
  
  
  public final void rebuildTree() {
    clearTree();
    loadFavorites();
  }
  
  
  /**
   * Saves the favorites, the history and the saved searches.
   */
  public final void syncAll() {
    persistFavorites();
    saveHistory();
    saveSearches();
  }
  
  
  /**
   * Builds the top level nodes of the tree and loads favorites, saved searches and history.
   */
  public final void loadFavorites() {
    DefaultTreeModel model=(DefaultTreeModel)getModel();
    DefaultMutableTreeNode rootNode=(DefaultMutableTreeNode)model.getRoot();
    List firstHeaders=AppStart.getSession().getAccessRights().getProductItems();
    Map toc=toMap(firstHeaders);
    
    boolean hasEuThNode=toc.remove(new Integer(4))!=null;
    boolean hasCompanyInfoNode=toc.remove(new Integer(188))!=null;
    
    firstNode=createNodeFromMap(toc,0);
    
    shelfNode=createNodeFromMap(toc,43);
    bookmarkNode=createNodeFromMap(toc,29);
    extraNode=createNodeFromMap(toc,212);

    if (toc.containsKey(new Integer(11))) {
      if (!ProductRegistry.isProductEnabled(11, false, false)) toc.remove(new Integer(11));
      
      LawLinkIndex.load();
    }
    
    for (Iterator i=toc.entrySet().iterator();i.hasNext();) {
      Map.Entry entry=(Map.Entry)i.next();
      insertSorted(createNode(((Integer)entry.getKey()).intValue(),(String)entry.getValue()),rootNode);
    }
    
    if (hasEuThNode) model.insertNodeInto(euTerminologyNode,rootNode,rootNode.getChildCount());
    if (hasCompanyInfoNode) model.insertNodeInto(companyInfoNode,rootNode,rootNode.getChildCount());
    model.insertNodeInto(favoritesNode,rootNode,rootNode.getChildCount());
    model.insertNodeInto(historyNode,rootNode,rootNode.getChildCount());
    model.insertNodeInto(savedSearchNode,rootNode,rootNode.getChildCount());
    
    if (bookmarkNode!=null) model.insertNodeInto(bookmarkNode,rootNode,0);
    if (shelfNode!=null) model.insertNodeInto(shelfNode,rootNode,0);
    if (extraNode!=null) model.insertNodeInto(extraNode,rootNode,0);
    if (firstNode!=null) model.insertNodeInto(firstNode,rootNode,0);
    
    try {
      AbstractWorkspace workspace=AppStart.getSession().getSession();
      
      workspace.loadFavorites();
      workspace.loadChangeMonitoring();
      
      reloadFavorites();

      ProfileCheckThread.refreshProfile();
      
    } catch (Exception exception) {
      exception.printStackTrace();
    }
    
    loadSearches();
    loadHistory();
    
    this.expandPath(new TreePath(rootNode));
  }
  
  
  private DefaultMutableTreeNode createNodeFromMap(Map toc, int id) {
    String text=(String)toc.remove(new Integer(id));
    return (text!=null?createNode(id,text):null);
  }

  
  private DefaultMutableTreeNode createNode(int id, String title) {
    TreeItem item=new TreeItem(title,(byte)118);
    item.idText=String.valueOf(id);
    DefaultMutableTreeNode node=new DefaultMutableTreeNode(item);

    ((DefaultTreeModel)getModel()).insertNodeInto(createLoadingNode(-1),node,node.getChildCount());
    return node;
  }
  
  
  private static Map toMap(List list) {
    Map map=new LinkedHashMap();
    for (Iterator i=list.iterator();i.hasNext();) {
      IntStringPair docData=(IntStringPair)i.next();
      map.put(docData.getFirst(),docData.getSecond());
    }
    return map;
  }
  
  
  /**
   * Builds the product's subtree from the cached table of contents;
   * each item is attached to the last node seen at its parent depth.
   */
  final void buildNodesFromCache(DefaultMutableTreeNode rootNode) {

    Hashtable rankToNode=new Hashtable();
    rankToNode.put(new Integer(0),rootNode);
    DefaultTreeModel model=(DefaultTreeModel)getModel();

    int productID=getProductId(rootNode);
    Vector vector=AppStart.getSession().getProductCache().getTocItems(productID);

    for (Iterator it=vector.iterator();it.hasNext();)	{
      TreeItem treeItem=(TreeItem)it.next();
      if (treeItem.depth!=-1) {
        DefaultMutableTreeNode parent=(DefaultMutableTreeNode)rankToNode.get(new Integer(treeItem.depth));
        DefaultMutableTreeNode node=new DefaultMutableTreeNode(treeItem);
        model.insertNodeInto(node,parent,parent.getChildCount());
        rankToNode.put(treeItem.rank, node);

        if (treeItem.childCount!=0) {
          model.insertNodeInto(createLoadingNode(treeItem.childCount),node,node.getChildCount());
        }
      }
    }
  }

  private void loadProduct(DefaultMutableTreeNode productNode) throws DocumentException, IOException {
    productNode.removeAllChildren();
    ((DefaultTreeModel)getModel()).insertNodeInto(createLoadingNode(((TreeItem)productNode.getUserObject()).childCount),productNode,productNode.getChildCount());
    int productID=getProductId(productNode);
    AppStart.getSession().getProductCache().resetProduct(productID);

    Vector vector=AppStart.getSession().getProductCache().getTocItems(productID);
    if (!vector.isEmpty()) {
      TreeItem lastTocItem=(TreeItem)vector.get(vector.size()-1);
      vector=AppStart.getSession().getProductCache().getDocuments(productID,lastTocItem.getRank());
      if (vector==null) {
        ((DefaultTreeModel)getModel()).nodeStructureChanged(productNode);
        AppStart.getSession().getProductCache().invalidateProduct(productID);

        throw new DocumentException("Failed to get Jogadat-vector for product["+productID+"] node id="+lastTocItem.getRank());
      }
    }

    AppStart.getSession().getProductCache().markLoaded(productID);
    AppStart.getSession().getDocumentStore();
    ProductRegistry.loadProduct(productID);
    updateNodeSafely(productNode);
    ((DefaultTreeModel)getModel()).nodeStructureChanged(productNode);
  }
  
  
  public final void updateNodeSafely(DefaultMutableTreeNode node) {
    Runnable task=new NodeUpdateTask(this,node);
    
    if (SwingUtilities.isEventDispatchThread()) {
      task.run();
    } else {
      try {
        SwingUtilities.invokeAndWait(task);
      } catch (Exception e) {
        AppUtils.logException(e);
      }
    }
  }
  

  void removeLoadingPlaceholders(DefaultMutableTreeNode msnode) {
    if (!SwingUtilities.isEventDispatchThread()) {
      AppUtils.logExceptionIfDebug(new Exception("Non swing-compatible use (Mantis: 0000666)"));
    }
    
    if (msnode!=euTerminologyNode&&msnode!=favoritesNode&&msnode!=historyNode&&msnode!=savedSearchNode&&msnode!=companyInfoNode) {
      int childCount=msnode.getChildCount();

      if (msnode.getLevel()==1&&childCount==1&&((DefaultMutableTreeNode)msnode.getChildAt(0)).getUserObject() instanceof TreeItem
          &&((TreeItem)((DefaultMutableTreeNode)msnode.getChildAt(0)).getUserObject()).type==114) {
        DefaultMutableTreeNode node=(DefaultMutableTreeNode)msnode.getChildAt(0);
        buildNodesFromCache(msnode);
        ((DefaultTreeModel)getModel()).removeNodeFromParent(node);
        return;

      } else if (msnode.getUserObject() instanceof DocumentRecord||msnode.getUserObject() instanceof DocElement) {
        return;
      }

      TreeItem productItem= (TreeItem)msnode.getUserObject();
      for (int childIx=0; childIx<childCount; childIx++) {
        if (((DefaultMutableTreeNode)msnode.getChildAt(childIx)).getUserObject() instanceof TreeItem) {
          DefaultMutableTreeNode node=(DefaultMutableTreeNode)msnode.getChildAt(childIx);
          TreeItem childItem=(TreeItem)node.getUserObject();
          if (childItem.type==114) {
            try {
              loadNode(msnode,productItem.rank);
              ((DefaultTreeModel)getModel()).removeNodeFromParent(node);

            } catch (Exception ioException) {
              ioException.printStackTrace();
            }
          }
        }
      }
    }
  }


  /**
   * Loads the documents under the node. If the cache has none, the whole product
   * is reloaded and the previously open paths are restored.
   */
  private void loadNode(DefaultMutableTreeNode node, long rankId) throws DocumentException, IOException {

    Integer productID=getProductId(node);

    Vector vector=AppStart.getSession().getProductCache().getDocuments(productID.intValue(),(int)rankId);
    if (vector==null) {

      DefaultMutableTreeNode productNode=(DefaultMutableTreeNode)node.getPath()[1];

      List expandedNodes=collectExpandedPaths(productNode,new LinkedList());
      expandedNodes.add(new TreePath(node.getPath()));

      AppStart.getSession().getDesktop();
      Map documentContent=MainWindow.getInstance().getKeyMap(productNode);

      Set set=documentContent.keySet();
      Iterator nodesIterator=set.iterator();
      while (nodesIterator.hasNext()) {
        ContentFrame documentFrame=(ContentFrame)nodesIterator.next();
        documentFrame.goToTopLevelNode();
      }

      try {
        loadProduct(productNode);

      } catch (DocumentException e) {
        AppUtils.showInfoMessage(AppStart.getSession().getDesktop(),"<html><b>A szolg\u00e1ltat\u00f3n\u00e1l jelenleg hib\u00e1s a term\u00e9k tartalomjegyz\u00e9ke,<br>pr\u00f3b\u00e1lja meg \u00fajra lenyitni k\u00e9s\u0151bb.</b></html>");
        throw e;
      }

      boolean nodesOpened=true;
      for (Iterator it=expandedNodes.iterator();it.hasNext();) {
        nodesOpened=nodesOpened&&expandAndCheck((TreePath)it.next());
      }
      if (!nodesOpened)
        AppUtils.showInfoMessage(AppStart.getSession().getDesktop(),"<html><b>A szolg\u00e1ltat\u00f3n\u00e1l friss\u00fclt a tartalomjegyz\u00e9k, a faelemeket friss\u00edtettem.</b></html>");

      set=documentContent.keySet();
      nodesIterator=set.iterator();
      while (nodesIterator.hasNext()) {
        ContentFrame documentFrame=(ContentFrame)nodesIterator.next();
        documentFrame.openPath((TreeNode[])documentContent.get(documentFrame));
      }

    } else {

      for (Iterator iterator=vector.iterator();iterator.hasNext();) {
        DocumentRecord record=(DocumentRecord)iterator.next();
        DefaultMutableTreeNode docNode=new DefaultMutableTreeNode(record);
        ((DefaultTreeModel)treeModel).insertNodeInto(docNode,node,node.getChildCount());
        record.setTreeNode(docNode);
      }
    }
  }

  
  /**
   * Collects the paths of the deepest expanded nodes under the node.
   */
  private List collectExpandedPaths(DefaultMutableTreeNode node, List result) {
    boolean isLeaf=true;
    Enumeration enumeration=node.children();
    while (enumeration.hasMoreElements()) {
      DefaultMutableTreeNode child=(DefaultMutableTreeNode)enumeration.nextElement();
      if (isExpanded(new TreePath(child.getPath()))) {
        isLeaf=false;
        collectExpandedPaths(child,result);
      }
    }
    if (isLeaf==true) {
      result.add(new TreePath(node.getPath()));
    }
    return result;
  }
  

  private boolean expandAndCheck(TreePath path) {
    boolean result=true;
    DefaultMutableTreeNode treeNode=(DefaultMutableTreeNode)path.getPath()[1]; // skip Root node
    for (int pathIx=2; result&&pathIx<path.getPath().length; pathIx++) {
      result=false;
      for (Enumeration childEnum=treeNode.children(); childEnum.hasMoreElements();) {
        DefaultMutableTreeNode child=(DefaultMutableTreeNode)childEnum.nextElement();
        if (((DefaultMutableTreeNode)path.getPath()[pathIx]).getUserObject().equals(child.getUserObject())) {
          result=true;
          treeNode=child;
          if (child.getUserObject() instanceof DocumentRecord) {
            openNodeAsync(child,null);
          } else if (treeNode.getUserObject() instanceof TreeItem) {
            updateNodeSafely(child);
          }
          break;
        }
      }
    }
    result=path.getPath().length==treeNode.getPath().length;

    TreePath newPath=new TreePath(treeNode.getPath());
    if (!isExpanded(newPath)) expandPath(newPath);
    return result;
  }

  private DefaultMutableTreeNode resolvePath(TreePath path) {
    boolean result=true;
    DefaultMutableTreeNode treeNode=(DefaultMutableTreeNode)path.getPath()[1]; // skip Root node
    for (int pathIx=2; result&&pathIx<path.getPath().length; pathIx++) {
      result=false;
      for (Enumeration childEnum=treeNode.children(); childEnum.hasMoreElements();) {
        DefaultMutableTreeNode child=(DefaultMutableTreeNode)childEnum.nextElement();
        if (((DefaultMutableTreeNode)path.getPath()[pathIx]).getUserObject().equals(child.getUserObject())) {
          result=true;
          treeNode=child;
          if (child.getUserObject() instanceof DocumentRecord) {
            openNodeAsync(child,null);
          } else if (treeNode.getUserObject() instanceof TreeItem) {
            updateNodeSafely(child);
          }
          break;
        }
      }
    }
    return treeNode;
  }

  /**
   * Follows the node labels of the path from the root.
   *
   * @return The deepest node matched, or the root if none matched.
   */
  public final DefaultMutableTreeNode findNodeByPath(String[] path) {
    boolean result=true;
    DefaultMutableTreeNode treeNode=(DefaultMutableTreeNode)treeModel.getRoot();
    for (int pathIx=1; result&&pathIx<path.length; pathIx++) {
      result=false;
      for (Enumeration childEnum=treeNode.children(); childEnum.hasMoreElements();) {
        DefaultMutableTreeNode child=(DefaultMutableTreeNode)childEnum.nextElement();
        if (path[pathIx].equals(child.getUserObject().toString())) {
          result=true;
          treeNode=child;
          break;
        }
      }
    }
    return treeNode;
  }

  
  private static DefaultMutableTreeNode createLoadingNode(long childCount) {
    TreeItem loadingItem=new TreeItem("Bet\u00f6lt\u00e9s...",(byte)114);
    loadingItem.childCount=(int)childCount;
    return new DefaultMutableTreeNode(loadingItem);
  }

  public static int getProductId(DefaultMutableTreeNode _node) {
    if (_node.getLevel()==0) return -1;

    if (((DefaultMutableTreeNode)_node.getPath()[1]).getUserObject() instanceof DocumentRecord) {
      DocumentRecord docItem=(DocumentRecord)((DefaultMutableTreeNode)_node.getPath()[1]).getUserObject();
      return new Integer(docItem.getSubtitleWithYear());

    }
    TreeItem productItem=(TreeItem)((DefaultMutableTreeNode)_node.getPath()[1]).getUserObject();
    return new Integer(productItem.idText);
  }


  /**
   * @return The DocumentRecord of the nearest document ancestor of the node, or null.
   */
  public final DocumentRecord getContentOf(final DefaultMutableTreeNode node) {
    DefaultMutableTreeNode docNode=findItemAncestor(node);
    if (docNode==null) return null;
    return (DocumentRecord)docNode.getUserObject();
  }


  public final DefaultMutableTreeNode getSelectedNode() {
    return (DefaultMutableTreeNode)getLastSelectedPathComponent();
  }


  public final DefaultMutableTreeNode getNodeAt(int x, int y) {
    TreePath treePath=getPathForLocation(x,y);

    if (treePath==null) return null;

    return (DefaultMutableTreeNode)treePath.getLastPathComponent();
  }

  /**
   * @return The TreeItem type of the node's top level ancestor, or -1.
   */
  static public byte getNodeType(DefaultMutableTreeNode _node) {
    if (_node==null||_node.getLevel()<=0) return -1;
    TreeNode[] treepath=_node.getPath();
    if (treepath==null) return -1;
    DefaultMutableTreeNode fgnd=(DefaultMutableTreeNode)treepath[1];
    if (fgnd==null) return -1;
    Object userObject=fgnd.getUserObject();
    if (userObject==null) return -1;
    if (userObject instanceof TreeItem)
      return ((TreeItem)userObject).type;
    return -1;
  }
  

  private void insertNode(DefaultMutableTreeNode node, DefaultMutableTreeNode parent, int index) {
    ((DefaultTreeModel)treeModel).insertNodeInto(node,parent,index);
  }


  public final void removeNode(DefaultMutableTreeNode node) {
    ((DefaultTreeModel)treeModel).removeNodeFromParent(node);
  }


  public final DefaultMutableTreeNode addFolder(String folderName) {
    return findChild(favoritesNode,folderName,-1);
  }
  
  
  public final DefaultMutableTreeNode addFolderWithCode(int companyCode) {
    return findChild(favoritesNode,null,companyCode);
  }
  

  public static boolean isFavoriteFolder(DefaultMutableTreeNode node) {
    if (node!=null&&node.getLevel()>0&&FavoritesTree.getNodeType(node)==117)
      return true;
    return false;
  }

  
  public static boolean isFavoritesPath(String[] path) {
    if (path!=null&&path.length>1&&favoritesLabel.equals(path[1])) return true;
    return false;
  }

  
  public static boolean isSearchNode(DefaultMutableTreeNode node) {
    if (node!=null&&node.getLevel()>0&&FavoritesTree.getNodeType(node)==118)
      return true;
    return false;
  }

  
  public static Integer getNodeId(DefaultMutableTreeNode node) {
    if (node==null||!(node.getUserObject() instanceof TreeItem)) return null;
    return ((TreeItem)node.getUserObject()).getRank();
  }

  
  public static String getPathText(DefaultMutableTreeNode node) {
    return buildPathText(node,Integer.MAX_VALUE);
  }
  
  /**
   * Joins the labels of the last <code>limit</code> path elements (root excluded).
   */
  public static String buildPathText(DefaultMutableTreeNode node, final int limit) {
    List path=new ArrayList();
    while (node!=null) {
      if (node.getParent()!=null) path.add(node.toString());
      node=(DefaultMutableTreeNode)node.getParent();
    }
    Collections.reverse(path);
    int from=Math.max(path.size()-limit,0);
    
    StringBuilder sb=new StringBuilder();
    int p=0;
    boolean first=true;
    for (Iterator i=path.iterator();i.hasNext(); ) {
      String string=(String)i.next();
      if (p++<from) continue;
      if (first) first=false;
      else sb.append(" \\ ");
      sb.append(string);
    }

    return sb.toString();
  }
  
  
  public static String[] getPathNames(DefaultMutableTreeNode node) {
    List path=new ArrayList();
    TreeNode[] nodePath=node.getPath();
    for (int i=0; i<nodePath.length; i++)
      path.add((nodePath[i]).toString());
    return (String[])path.toArray(new String[0]);
  }

  /**
   * Searches the folder recursively for a child with the given label or document key.
   */
  private DefaultMutableTreeNode findChild(DefaultMutableTreeNode folder, String folderName, int code) {
    for (int i=0; i<folder.getChildCount(); i++) {
      DefaultMutableTreeNode child=(DefaultMutableTreeNode)folder.getChildAt(i);
      if (!AppUtils.isNullOrEmpty(folderName)&&child.toString().equals(folderName)) return child;
      if ((child.getUserObject() instanceof DocumentRecord)&&((DocumentRecord)child.getUserObject()).getDocumentKey()==code) return child;
      if (child.getAllowsChildren()) {
        DefaultMutableTreeNode foundNode=findChild(child,folderName,code);
        if (foundNode!=null) return foundNode;
      }
    }
    return null;
  }


  public final boolean hasSavedSearch(String name) {
    for (int i=0; i<savedSearchNode.getChildCount(); ++i) {
      if (((DefaultMutableTreeNode)savedSearchNode.getChildAt(i)).toString().equals(name)) return true;
    }
    return false;
  }


  private void addSearchEntry(SearchEntry entry) {
    insertSorted(new DefaultMutableTreeNode(entry),savedSearchNode);
    saveSearches();
  }
  
  
  public final void addSearchItem(SaveState keresesEleme) {
    insertSorted(new DefaultMutableTreeNode(keresesEleme),savedSearchNode);
    saveSearches();
  }


  public final DefaultMutableTreeNode createFolder(String folderName, DefaultMutableTreeNode currentFolder) {
    TreeItem favFolder=new TreeItem(folderName,(byte)117);
    for (int i=0; i<currentFolder.getChildCount(); i++) {
      if (((DefaultMutableTreeNode)currentFolder.getChildAt(i)).getUserObject().equals(favFolder)) {
        AppUtils.showError(null,"Ez a k\u00f6nyvt\u00e1r m\u00e1r szerepel a Kedvencek kiv\u00e1lasztott \u00e1g\u00e1ban.");
        return null;
      }
    }
    
    Favorite.addFavorite(folderName,null,currentFolder);
    persistFavorites();
    return new DefaultMutableTreeNode(favFolder);
  }

  
  public static void checkFolderName(DefaultMutableTreeNode folder, String newFolderName) {
    for (int i=0; i<folder.getParent().getChildCount(); i++) {
      if (((DefaultMutableTreeNode)folder.getParent().getChildAt(i)).getUserObject() instanceof TreeItem) {
        if (newFolderName.equals(((DefaultMutableTreeNode)folder.getParent().getChildAt(i)).getUserObject().toString())) {
          AppUtils.showError(null,"A megadott n\u00e9vvel m\u00e1r l\u00e9tezik k\u00f6nyvt\u00e1r a Kedvencek kiv\u00e1lasztott \u00e1g\u00e1ban.");
          return;
        }
      }
    }
    Favorite.renameFavorite(newFolderName,folder);
  }


  private boolean addItemAt(DocumentRecord item, String targetName, DefaultMutableTreeNode parentFolder) {
    Vector v=new Vector();
    v.add(item);
    return addItems(v,targetName,parentFolder);
  }


  /**
   * Adds the documents to the folder, creating a new subfolder first if a name is given.
   *
   * @return false if the folder could not be created or a document was already there.
   */
  public final boolean addItems(Collection selection, final String folderName, DefaultMutableTreeNode parentFolder) {
    
    DefaultMutableTreeNode targetFolder;
    if (!AppUtils.isNullOrEmpty(folderName)) {
      targetFolder=createFolder(folderName,parentFolder);
    } else {
      targetFolder=parentFolder;
    }
    
    if (targetFolder!=null) {
      boolean ok=true;
      for (Iterator i=selection.iterator();i.hasNext();) {
        DocumentRecord item=(DocumentRecord)i.next();

        boolean existsInTarget=false;
        for (int j=0; j<targetFolder.getChildCount(); j++) {
          DefaultMutableTreeNode child=(DefaultMutableTreeNode)targetFolder.getChildAt(j);
          if ((child.getUserObject() instanceof DocumentRecord)&&child.getUserObject().equals(item)) {
            existsInTarget=true;
            break;
          }
        }
        
        if (!existsInTarget) {
          Favorite.addFavoriteForTopic(item,targetFolder);
          persistFavorites();
          ok&=true;
        } else ok&=false;
      }
      return ok;
    } else return false;
  }


  /**
   * @return true if the document was not yet in the folder and has been added.
   */
  private boolean addItemIfAbsent(DocumentRecord item, DefaultMutableTreeNode targetFolder, boolean temp) {
    boolean alreadyContained=false;
    for (int i=0; i<targetFolder.getChildCount(); ++i) {
      DefaultMutableTreeNode treeNode=(DefaultMutableTreeNode)targetFolder.getChildAt(i);
      if (treeNode.getUserObject() instanceof DocumentRecord && treeNode.getUserObject().equals(item)) {
        alreadyContained=true;
        break;
      }
    }

    if (!alreadyContained) {
      Favorite.addFavoriteForTopic(item,targetFolder);
      persistFavorites();
    }

    return !alreadyContained;
  }


  public final Vector getFavoriteNodes() {
    Vector nodes=new Vector();

    for (Enumeration e=favoritesNode.breadthFirstEnumeration(); e.hasMoreElements();) {
      DefaultMutableTreeNode node=(DefaultMutableTreeNode)e.nextElement();
      Object userobject=node.getUserObject();
      if (userobject instanceof TreeItem) {
        nodes.add(node);
      }
    }

    return nodes;
  }


  /**
   * @return The favorite folders that directly contain the document.
   */
  public final Vector getNodesContaining(int documentID) {
    Vector nodes=new Vector();

    for (Enumeration e=favoritesNode.breadthFirstEnumeration(); e.hasMoreElements();) {
      DefaultMutableTreeNode node=(DefaultMutableTreeNode)e.nextElement();
      Object userobject=node.getUserObject();
      if (userobject instanceof TreeItem) {
        for (int i=0; i<node.getChildCount(); i++) {
          DefaultMutableTreeNode child=(DefaultMutableTreeNode)node.getChildAt(i);
          userobject=child.getUserObject();
          if (userobject instanceof DocumentRecord) {
            if (documentID==((DocumentRecord)userobject).getDocumentKey()) {
              nodes.add(node);
            }
          }
        }
      }
    }
    return nodes;
  }


  /**
   * Removes the document from all favorite folders.
   */
  public final void removeItem(int documentId) {
    removeItemRecursive(favoritesNode,documentId,true);
  }

  
  /**
   * Removes the document from the given folder only.
   */
  public final void removeFromFolder(DefaultMutableTreeNode folder, int documentId) {
    removeItemRecursive(folder,documentId,false);
  }

  
  /**
   * @param searchSubfolders whether subfolders are searched too.
   */
  private void removeItemRecursive(DefaultMutableTreeNode parent, int documentId, boolean searchSubfolders) {
    DefaultMutableTreeNode topLevelNode=(DefaultMutableTreeNode)parent.getPath()[1];
    if (topLevelNode.getUserObject() instanceof TreeItem) {
      byte type=((TreeItem)topLevelNode.getUserObject()).type;

      for (int i=0; i<parent.getChildCount(); i++) {
        DefaultMutableTreeNode nd=(DefaultMutableTreeNode)parent.getChildAt(i);
        Object userobject=nd.getUserObject();
        if (userobject instanceof DocumentRecord) {
          if (documentId==((DocumentRecord)userobject).getDocumentKey()) {
            deleteNode(type,nd);
            i--;
          }
        } else if (nd.getAllowsChildren()&&searchSubfolders) {
          removeItemRecursive(nd,documentId,true);
        }
      }
    }
  }


  /**
   * @return 1 if removed, -2 if the node is not under a top level node of the given type,
   * -1 if its top level node is not a TreeItem.
   */
  public final int deleteNode(byte topLevelType, DefaultMutableTreeNode node) {
    DefaultMutableTreeNode topLevelNode=(DefaultMutableTreeNode)node.getPath()[1];

    if (topLevelNode.getUserObject() instanceof TreeItem) {
      if (((TreeItem)topLevelNode.getUserObject()).type==topLevelType&&node.getLevel()>1) {
        ((DefaultTreeModel)getModel()).removeNodeFromParent(node);
        if (topLevelType==119) {
          saveSearches();
          
        } else {
          if (node.getUserObject() instanceof DocumentRecord) {
            Favorite.removeId(((DocumentRecord)node.getUserObject()).getDocumentKey());
          } else {
            Favorite.deleteFavorite(node);
          }
        }
        return 1;
      }
      return -2;
    }
    return -1;
  }


  public final void moveNode(DefaultMutableTreeNode sourceNode, DefaultMutableTreeNode targetNode) {
    if (sourceNode!=targetNode) {
      if (Favorite.moveNode(sourceNode,targetNode)) {
        persistFavorites();
      } else {
        ((DefaultTreeModel)getModel()).removeNodeFromParent(sourceNode);
        insertSorted(sourceNode,targetNode);
      }
    }
  }

  
  private void reloadCatalog() {
    try {

      AbstractWorkspace workspace=AppStart.getSession().getSession();

      workspace.loadFavorites();
      workspace.loadChangeMonitoring();
      reloadFavorites();

      ProfileCheckThread.refreshProfile();

    } catch (Exception exception) {
      exception.printStackTrace();
    }
  }

  
  /**
   * Rebuilds the favorites subtree, keeping its expanded paths, then passes the
   * favorite ids to the workspace history if it has not been synchronized yet.
   */
  public final void reloadFavorites() {
    
    try {
      List favorites=Favorite.getFavorites();

      if (favorites==null||favorites.isEmpty()) {
        Favorite.replaceFavorites(new TreeNodeList(this));

      } else {
        List expandedNodes=null;
        if (isExpanded(new TreePath(favoritesNode.getPath())))
          expandedNodes=collectExpandedPaths(favoritesNode,new LinkedList());


        for (int i=favoritesNode.getChildCount()-1; i>=0; --i) removeNode((DefaultMutableTreeNode)favoritesNode.getChildAt(i));

        DefaultMutableTreeNode[] nodes=new DefaultMutableTreeNode[50];
        for (Iterator iterator=favorites.iterator(); iterator.hasNext();) {
          Favorite item=(Favorite)iterator.next();
          ProductCache index=AppStart.getSession().getProductCache();
          buildTree(index,nodes,item);
        }

        if (expandedNodes!=null) {
          for (Iterator iterator=expandedNodes.iterator(); iterator.hasNext();) {
            TreePath path=(TreePath)iterator.next();
            expandAndCheck(path);
          }
        }
      }

      AbstractWorkspace workspace=AppStart.getSession().getSession();
      ChangeMonitor monitor=workspace.getHistory();
      if (monitor!=null&&!workspace.getProject().isHideUnused()) {
        int revno=monitor.count();
        AppStart.getSession().getProductCache();
        monitor.removeAll(Favorite.getAllIds());
        workspace.getProject().setHideUnused(true);
        workspace.setProject(workspace.getProject(),true);
        if (revno!=monitor.count()) workspace.commit();
      }

    } catch (Exception exception) {
      exception.printStackTrace();
    }
  }

  
  private void notifyChanged(final List removalPlan) {
    if (removalPlan!=null&&!removalPlan.isEmpty()) {
      persistFavorites();
    }
  }

  
  private void reloadFromList(List favorites) {
    if (favorites==null||favorites.isEmpty()) {
      Favorite.replaceFavorites(new TreeNodeList(this));
    } else {
      List expandedNodes = null;
      if (isExpanded(new TreePath(favoritesNode.getPath())))
        expandedNodes = collectExpandedPaths(favoritesNode, new LinkedList());

      for (int i = favoritesNode.getChildCount() - 1; i >= 0; --i) removeNode((DefaultMutableTreeNode)favoritesNode.getChildAt(i));

      DefaultMutableTreeNode[] nodes = new DefaultMutableTreeNode[50];
      for (Iterator iterator = favorites.iterator(); iterator.hasNext();) {
        Favorite item = (Favorite)iterator.next();
        ProductCache index = AppStart.getSession().getProductCache();
        buildTree(index, nodes, item);
      }

      if (expandedNodes != null) {
        for (Iterator iterator = expandedNodes.iterator(); iterator.hasNext();) {
          TreePath path = (TreePath)iterator.next();
          expandAndCheck(path);
        }
      }
    }
  }
  
  
  /**
   * Adds the favorite folder and its documents to the tree, recursively.
   * <code>nodes</code> holds the last folder node created at each level.
   */
  private void buildTree(ProductCache index, DefaultMutableTreeNode[] nodes, Favorite parent) {

    if (index==null||parent==null||parent.getState()==RemovalStatus.DELETED) return;

    int level = parent.getLevel();

    DefaultMutableTreeNode node=null;
    if (level==1) {
      node=favoritesNode;
    } else {
      TreeItem folderItem=new TreeItem(parent.getName(),(byte)117);
      node=new DefaultMutableTreeNode(folderItem);
      insertAtStart(node, nodes[level-1]);
    }
    nodes[level]=node;
    
    List children=parent.getChildren();
    if (children!=null) {
      for (Iterator iterator = children.iterator(); iterator.hasNext();) {
        Favorite child = (Favorite)iterator.next();
        buildTree(index,nodes,child);
      }
    }

    LinkedHashMap docs=parent.getIds();
    if (docs!=null) {
      for (Iterator iterator=docs.entrySet().iterator(); iterator.hasNext();) {
        Map.Entry entry=(Map.Entry)iterator.next();
        int documentId=(Integer)entry.getKey();
        DocumentRecord record=AppStart.getSession().getDocumentStore().getCachedDocument(documentId);
        if (record==null) {
          record=new DocumentRecord();
          record.setDocumentKey(documentId);
          record.setTitle("Nem el\u00e9rhet\u0151 tartalom ("+documentId+")");
          record.setSubtitle("");
        }

        DefaultMutableTreeNode docNode=new DefaultMutableTreeNode(record);
        insertAtStart(docNode,node);
      }
    }

  }
  
  
  private static void persistFavorites() {
    AppStart.getSession().getSession().saveFavorites(Favorite.listToXml(Favorite.getFavorites()));
  }

  
  private void loadSearches() {
    try {
      Vector v=AppStart.getSession().getSession().getBookmarks();
      for (Iterator iterator=v.iterator(); iterator.hasNext();) {
        SaveState keresesEleme=(SaveState)iterator.next();
        insertSorted(new DefaultMutableTreeNode(keresesEleme),savedSearchNode);
      }

    } catch (Exception exception) {
      exception.printStackTrace();
    }
  }

  
  private void saveSearches() {
    Vector v=new Vector();
    for (int i=0; i<savedSearchNode.getChildCount(); ++i) {
      if (((DefaultMutableTreeNode)savedSearchNode.getChildAt(i)).getUserObject() instanceof SaveState) {
        v.add(((DefaultMutableTreeNode)savedSearchNode.getChildAt(i)).getUserObject());
      }
    }
    AppStart.getSession().getSession().setBookmarks(v);
  }


  /**
   * @return The nearest ancestor (or the node itself) holding a DocumentRecord, or null.
   */
  static DefaultMutableTreeNode findItemAncestor(DefaultMutableTreeNode child) {
    TreeNode[] path=child.getPath();
    for (int i=path.length - 1; i>=0; i--) {
      DefaultMutableTreeNode ancestor=(DefaultMutableTreeNode)path[i];
      if (ancestor.getUserObject() instanceof DocumentRecord) return ancestor;
    }
    return null;
  }


  /**
   * Moves or inserts the document at the top of the history.
   */
  public final void addHistoryItem(DocumentRecord record, boolean saveHist) {
    try {
      if (record==null||ProductRegistry.isReservedId(record.getDocumentKey()))
        return;

      int count=historyNode.getChildCount();
      DefaultMutableTreeNode nd=new DefaultMutableTreeNode(record);
      TreePath nodePath=null;

      for (int i=0; i<count; ++i) {
        if (((DocumentRecord)((DefaultMutableTreeNode)historyNode.getChildAt(i)).getUserObject()).getDocumentKey()==record.getDocumentKey()) {
          if (i==0) return;
          else {
            nd=(DefaultMutableTreeNode)historyNode.getChildAt(i);
            if (getLastSelectedPathComponent()!=null&&nd.equals(findItemAncestor((DefaultMutableTreeNode)getLastSelectedPathComponent()))) {
              nodePath=new TreePath(((DefaultMutableTreeNode)getLastSelectedPathComponent()).getPath());
            }
            ((DefaultTreeModel)getModel()).removeNodeFromParent(nd);
            break;
          }
        }
      }

      ((DefaultTreeModel)getModel()).insertNodeInto(nd,historyNode,0);
      if (nodePath!=null) {
        setSelectionPath(nodePath);
        scrollToPath(nodePath);
      }

      if (saveHist) {
        saveHistory();
      }

    } catch (Exception exception) {
      exception.printStackTrace();
    }
  }


  public final List getFavoriteItems() {
    return collectItemIds(favoritesNode);
  }
  

  public final List getHistoryItems() {
    return collectItemIds(historyNode);
  }

  
  private List collectItemIds(DefaultMutableTreeNode node) {
    int count=node.getChildCount();
    List vector=new ArrayList();

    for (int i=0; i<count; ++i) {
      DefaultMutableTreeNode nd=(DefaultMutableTreeNode)node.getChildAt(i);
      Object userobject=nd.getUserObject();
      if (userobject instanceof DocumentRecord) {
        vector.add(new Integer(((DocumentRecord)userobject).getDocumentKey()));
      } else if (nd.getAllowsChildren()) {
        vector.addAll(collectItemIds(nd));
      }
    }
    return vector;
  }

  
  private void loadHistory() {
    try {
      Vector openFiles=AppStart.getSession().getSession().getOpenFiles();
      Vector records=AppStart.getSession().getProductCache().resolveDocuments(openFiles);

      for (Iterator iterator=records.iterator(); iterator.hasNext();) {
        DocumentRecord record=(DocumentRecord)iterator.next();
        addHistoryItem(record,false);
      }

    } catch (Exception exception) {
      exception.printStackTrace();
    }

  }


  public final DefaultMutableTreeNode getShelfNode() {
    return shelfNode;
  }
  

  public final DefaultMutableTreeNode getHistoryNode() {
    return historyNode;
  }

  
  public final DefaultMutableTreeNode getFavoritesNode() {
    return favoritesNode;
  }
  
  
  private void saveHistory() {
    Vector v=new Vector();
    int count=historyNode.getChildCount()>toggleClickLimit.intValue()?toggleClickLimit.intValue():historyNode.getChildCount();

    for (int i=count-1; i>=0; --i) {
      try {
        v.add(new Integer(((DocumentRecord)((DefaultMutableTreeNode)historyNode.getChildAt(i)).getUserObject()).getDocumentKey()));
      } catch (Exception exception) {
        exception.printStackTrace();
      }
    }

    AppStart.getSession().getSession().setOpenFiles(v);
  }


  public final void removeFavorite(int id) {
    removeItemById(favoritesNode,id);
    Favorite.removeId(id);
    persistFavorites();
  }


  public final void removeHistory(int id) {
    removeItemById(historyNode,id);
    AppStart.getSession().getProductCache().removeFromHistory(id);
    saveHistory();
  }


  public final void refreshHistory() {
    try {
      TreePath path=new TreePath(historyNode.getPath());
      boolean expanded=isExpanded(path);

      historyNode.removeAllChildren();
      ((DefaultTreeModel)getModel()).nodeStructureChanged(historyNode);

      loadHistory();

      if (expanded) expandPath(path);
      
    } catch (Exception exception) {
      AppUtils.logException(exception);
    }
  }

  
  private void removeItemById(DefaultMutableTreeNode parent, int contentId) {
    int count=parent.getChildCount();

    for (int i=count-1; i>=0; --i) {
      DefaultMutableTreeNode nd=(DefaultMutableTreeNode)parent.getChildAt(i);
      
      if (nd==null) continue;
      Object userobject=nd.getUserObject();
      if (userobject==null) continue;

      if (!(userobject instanceof DocumentRecord)) {
        if (nd.getChildCount()>0) {
          removeItemById(nd,contentId);
        }
      } else {
        if (((DocumentRecord)userobject).getDocumentKey()==contentId) {
          removeNode(nd);
          return;
        }
      }
    }
  }


  private void insertAtStart(DefaultMutableTreeNode parent, DefaultMutableTreeNode targetfolder) {
    synchronized (treeLock) {

      if (targetfolder.getChildCount()<=0) {
        ((DefaultTreeModel)getModel()).insertNodeInto(parent,targetfolder,0);
      } else {
        ((DefaultTreeModel)getModel()).insertNodeInto(parent,targetfolder,targetfolder.getChildCount());
      }
    }
  }
  
  
  /**
   * Inserts the node in collator order; TreeItem folders come before other entries.
   */
  private void insertSorted(DefaultMutableTreeNode parentNode, DefaultMutableTreeNode targetNode) {
    synchronized (treeLock) {
      if (targetNode.getChildCount()<=0) {
        ((DefaultTreeModel)getModel()).insertNodeInto(parentNode,targetNode,0);
      } else {
        Collator lc=Collator.getInstance(Locale.getDefault());
        for (int i=0; i<targetNode.getChildCount(); i++) {
          DefaultMutableTreeNode nd=(DefaultMutableTreeNode)targetNode.getChildAt(i);
          int result=lc.compare((parentNode.getUserObject() instanceof TreeItem?"0":"Z")+parentNode.getUserObject().toString().trim(),
              (nd.getUserObject() instanceof TreeItem?"0":"Z")+nd.getUserObject().toString().trim());
          if (result<=0) {
            ((DefaultTreeModel)getModel()).insertNodeInto(parentNode,targetNode,i);
            break;
          } else {
            if (i==targetNode.getChildCount()-1) {
              ((DefaultTreeModel)getModel()).insertNodeInto(parentNode,targetNode,targetNode.getChildCount());
              break;
            }
          }
        }
      }
    }
  }


  public final void openItem(DocumentRecord rec, DocumentLoader target) {
    ProgressSupport.runOnEdtOrNow(new LoadDocumentTask(this,rec,target));
  }

  
  public final void openItemAsync(DocumentRecord docRecord, DocumentLoader target) {
    ProgressSupport.runOnEdtOrNow(new ReloadDocumentTask(this,docRecord, target));
  }
  

  /**
   * Reloads the children of the document's node; when it already has children
   * they are only reloaded if <code>load</code> is set.
   */
  void openItemAt(DocumentRecord doc, DocumentLoader selection, boolean load) {
    DefaultMutableTreeNode last=(DefaultMutableTreeNode)getLastSelectedPathComponent();
    DefaultMutableTreeNode record=null;

    if (doc.getTreeNode()==null) {
      if (last!=null&&getContentOf(last)!=null&&getContentOf(last).getDocumentKey()==doc.getDocumentKey()) {
        record=findItemAncestor(last);
      } else {
        return;
      }
    } else record=(last!=null&&getContentOf(last)!=null&&getContentOf(last).getDocumentKey()==doc.getDocumentKey())?findItemAncestor(last):doc.getTreeNode();

    TreePath path=null;
    if (record.getChildCount()!=0) {
      if (!load) return;
      path=collapseChildren(record,true);
    }

    openNodeAsync(record,selection);
    if (path!=null) expandPath(path);
  }
  

  /**
   * Removes all children of the node, collapsing it first if it is expanded.
   *
   * @return The collapsed path, or null if the node was not expanded or was left alone.
   */
  public final TreePath collapseChildren(DefaultMutableTreeNode node, boolean lightly) {
    
    if (node==null||node.getChildCount()==0) return null;
    
    if (!SwingUtilities.isEventDispatchThread()) {
      AppUtils.logExceptionIfDebug(new Exception( "Non swing-compatible use (Mantis: 0000666)"));
    }

    TreePath collapsedPath=null;
    TreePath path=new TreePath(node.getPath());
    if (isExpanded(path)) {
      if (lightly) {
        collapsePath(path);
        collapsedPath=path;
      }
      else return null;
    }
    
    synchronized (treeLock) {

      // getLastChild throws NoSuchElementException once the node is empty
      try {
        while (true) {
          DefaultMutableTreeNode child=(DefaultMutableTreeNode)node.getLastChild();
          ((DefaultTreeModel)getModel()).removeNodeFromParent(child);
          child.setUserObject(null);
        }
      } catch (NoSuchElementException e) {
      }
    }
    
    return collapsedPath;
  }
  
  
  private void openNode(DefaultMutableTreeNode node) {
    openNodeAsync(node,null);
  }
  

  public final void openNodeAsync(DefaultMutableTreeNode node, DocumentLoader target) {
    ProgressSupport.runOnEdtOrNow(new ExpandNodeTask(this,node,target));
  }


  /**
   * Fills an empty node with the visible elements of its document;
   * <code>path</code> holds the last node added at each level.
   */
  synchronized void loadNodeItems(DefaultMutableTreeNode node, DocumentLoader test) {

    DefaultMutableTreeNode docNode=findItemAncestor(node);
    if (docNode==null) return;
    if (node.getChildCount()!=0) return;

    synchronized (treeLock) {

      DocumentRecord docRecord=getContentOf(docNode);
      Vector itemlist=docRecord.getPending();

      DefaultMutableTreeNode[] path=new DefaultMutableTreeNode[20];
      path[1]=docNode;

      short tinyDate=DateCodes.todayCode();
      DocumentModel model=test!=null?test.getModel():null;
      DocumentFrame view=model!=null?model.getView():null;

      YearRange availNegzelle=model!=null&&model.getContext().getDocumentKey()==docRecord.getDocumentKey()&&view!=null?view.getSelectedItem():null;

      int arityRuch=itemlist.size();
      AppState.numberVector(itemlist,new Short(tinyDate),availNegzelle,view!=null&&view.isWrapping());

      for (int i=1; i<arityRuch; i++) {
        DocElement pgItem=null;
        try {
          pgItem=(DocElement)itemlist.get(i);

        } catch (Exception e) {
          AppUtils.logException(e);
          continue;
        }

        if (AppState.matchesLevelWith(pgItem,tinyDate,availNegzelle,false)&&
            !AppState.isNegativeSpan(pgItem)&&
            (36==pgItem.getType()||AppState.isIncludedType(pgItem.getType(),true))) {

          DefaultMutableTreeNode parent=null;

          short incrLevel=pgItem.getLevel();
          if (incrLevel==1) parent=path[1];
          else parent=path[incrLevel-1];

          DefaultMutableTreeNode item=new DefaultMutableTreeNode(pgItem);
          insertNode(item,parent,parent.getChildCount());
          path[incrLevel]=item;
        }
      }
    }
  }

  
  private synchronized void touchLock() {}
  
  static private void resetCaches() {}
  
  
  @Override
  public final void paintComponent(Graphics g) {
    Rectangle r=getBounds();
    if (getParent() instanceof JViewport) {
      r.width=((JViewport)getParent()).getExtentSize().width;
    }
    int x=(r.width-logoIcon.getIconWidth())/2;
    int y=r.height-logoIcon.getIconHeight()-2;
    g.drawImage(logoIcon.getImage(),x,y,null,null);
    super.paintComponent(g);
  }



  public final void scrollToPath(final TreePath treePath) {
    try {
      Rectangle rr=getPathBounds(treePath);
      AppStart.getSession().getDesktop();
      MainWindow.getContentTree().scrollTo((int)rr.getY());
    } catch (NullPointerException npe) {
      npe.printStackTrace();
    }
  }

  public final boolean isEuTerminologyNode(DefaultMutableTreeNode node) {
    if (node==euTerminologyNode) return true;
    return false;
  }

  public final boolean isCompanyInfoNode(DefaultMutableTreeNode node) {
    if (node==companyInfoNode) return true;
    return false;
  }



  @Override
  public final void expandPath(TreePath path) {

    if (path.getLastPathComponent() instanceof DefaultMutableTreeNode&&!canExpand((DefaultMutableTreeNode)path.getLastPathComponent())) {
      return;
    }
    super.expandPath(path);
  }

  public final boolean canExpand(DefaultMutableTreeNode node) {
    if ((node.getUserObject() instanceof SearchEntry)&&!((SearchEntry)node.getUserObject()).isFinished()) {
      if (((SearchEntry)node.getUserObject()).getWorker()!=null) {
        return false;
      }
    }

    if (AppConfig.isAutoUpdateEnabled()) return true;

    // only collapsed nodes are checked
    if (!(isExpanded(new TreePath(node.getPath())))) {
      DocumentRecord documentRecord=null;
      if (node.getUserObject() instanceof TreeItem) {
        switch (((TreeItem)node.getUserObject()).getType()) {
          case 112: return allChildrenLoaded(node);
          case 114: return false;
          case 118: return false;
          default: return true;
        }
      } else if (node.getUserObject() instanceof SearchEntry) {
        return ((SearchEntry)node.getUserObject()).hasResults();
      } else if (node.getUserObject() instanceof DocumentRecord) {
        documentRecord=(DocumentRecord)node.getUserObject();

      } else if (node.getUserObject() instanceof DocElement) documentRecord=getContentOf(node);
      if (documentRecord!=null) {
        return AppStart.getSession().getProductCache().isAvailable(new Integer(documentRecord.getDocumentKey()));
      }
    }

    return true;
  }


  /**
   * @return false if a child is still a loading placeholder or its product is not loaded.
   */
  static private boolean allChildrenLoaded(DefaultMutableTreeNode prodNode) {
    for (int i=0; i<prodNode.getChildCount(); ++i) {
      DefaultMutableTreeNode child=(DefaultMutableTreeNode)prodNode.getChildAt(i);
      if ((child.getUserObject() instanceof TreeItem)) {
        TreeItem childItem=(TreeItem)child.getUserObject();
        if (childItem.getType()==114) {
          return false;
        }
      }
      if (!AppStart.getSession().getProductCache().isProductLoaded(new Integer(getProductId(child))))
        return false;
    }
    return true;
  }

  
  /**
   * @return The deepest component of the cell renderer at the given tree location, or null.
   */
  public final Component getRendererComponentAt(int x, int y) {
    TreePath treePath=this.getPathForLocation(x,y);
    if (treePath==null) return null;
    Object node=treePath.getLastPathComponent();

    Rectangle rect=getPathBounds(treePath);

    int row=getRowForLocation(x,y);
    Component c=getCellRenderer().getTreeCellRendererComponent(this,node,false,false,false,row,false);
    c.setBounds(rect);

    return SwingUtilities.getDeepestComponentAt(c,(int)(x-rect.getX()),(int)(y-rect.getY()));
  }
  
}
