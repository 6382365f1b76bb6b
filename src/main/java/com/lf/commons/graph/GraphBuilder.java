package com.lf.commons.graph;

import com.lf.commons.db.export.TableMetadata;
import com.lf.commons.support.NamedObject;

import java.beans.Beans;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

/**
 * Provides utilities for building and analyzing graph structures.
 * <p>
 * This class specializes in creating directed graphs representing
 * foreign key relationships between database tables.
 */
public class GraphBuilder
{
  /**
   * Only usable at bean design time; otherwise construction always throws, as the class offers
   * static methods only.
   */
  public GraphBuilder() throws InstantiationException
  {
    if(Beans.isDesignTime()){
      return;
    } else {
      throw new InstantiationException("Do not use this constructor!");
    }
  }
  
  /**
   * Builds a directed graph from a collection of table metadata,
   * representing foreign key relationships between tables.
   * 
   * @param tables Vector of TableMetadata objects, representing database tables.
   *               Each TableMetadata object contains information about the table
   *               and its imported keys (foreign keys referencing other tables).
   * @return Graph representing the foreign key relationships between tables.
   *         Each vertex in the graph represents a table, and edges represent
   *               foreign key relationships.
   * @throws NullPointerException if the input vector is null.
   */
  public static Graph buildForeignKeyGraph(Vector tables)
  {
    // An empty vector gives an empty graph.
    if(tables == null){
      throw new NullPointerException();
    }
    
    Graph tg = new Graph();
    for(Iterator i = tables.iterator(); i.hasNext(); ){
      TableMetadata tbl = (TableMetadata)i.next();
      String[] impKeys = tbl.importedKeyNames();
      // One entry per imported key, in the order of importedKeyNames.
      Object[] adjs = new Object[impKeys.length];
      for(int j=0; j<impKeys.length; j++){
        Properties importedKey = (Properties)tbl.importedKeys.get(impKeys[j]);
        // The referenced table's name, built from catalog, schema and table name, is matched
        // against each table's toString.
        String tableName = TableMetadata.qualifiedName(
                           importedKey.getProperty("PKTABLE_CAT"),
                           importedKey.getProperty("PKTABLE_SCHEM"),
                           importedKey.getProperty("PKTABLE_NAME")
                           );
        // find the table with this name
        TableMetadata parent = null;
        // Linear search, so building is quadratic in the number of tables.
        for(Iterator k = tables.iterator(); k.hasNext(); ){
          TableMetadata candidate = (TableMetadata)k.next();
          if(candidate.toString().equals(tableName)){
            parent = candidate;
            break;
          }
        }
        if(parent != null){
          adjs[j] = parent;
        } else {
          // A table outside the vector becomes a NamedObject vertex that is never added to the
          // graph itself.
          adjs[j] = new NamedObject(tableName, null);
        }
      }
      // Each table is added once as a vertex, keyed by its metadata object.
      tg.addEdge(tbl, adjs);
    }
    
    return tg;
  }
}
