/*
 * Builds foreign-key graphs from table metadata made of bare properties, then checks the
 * topological orders in both directions and the cycle detection. The tables go in child first
 * (ITEM, ORDERS, CUSTOMER), so the expected order cannot come from the input order alone.
 */
package com.lf.commons.graph;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lf.commons.db.export.TableMetadata;

import java.util.Properties;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class GraphBuilderTest {

  private static TableMetadata table(String name) {
    Properties p = new Properties();
    p.setProperty("TABLE_NAME", name);
    return new TableMetadata(p);
  }

  private static void references(TableMetadata child, String column, TableMetadata parent) {
    Properties fk = new Properties();
    fk.setProperty("FKCOLUMN_NAME", column);
    fk.setProperty("PKTABLE_NAME", parent.toString());
    child.addImportedKey(fk);
  }

  @Test
  void ordersTablesByForeignKeysAndReportsCycle() {
    TableMetadata customer = table("CUSTOMER");
    TableMetadata order = table("ORDERS");
    TableMetadata item = table("ITEM");
    references(order, "CUSTOMER_ID", customer);
    references(item, "ORDER_ID", order);
    Vector tables = new Vector();
    tables.add(item);
    tables.add(order);
    tables.add(customer);

    Graph graph = GraphBuilder.buildForeignKeyGraph(tables);
    assertTrue(graph.getCyclicVertices().isEmpty());
    // Parents first for inserting, children first for deleting.
    assertEquals(java.util.Arrays.asList(customer, order, item), graph.topologicalOrder(true));
    assertEquals(java.util.Arrays.asList(item, order, customer), graph.topologicalOrder(false));

    // Adding CUSTOMER to ITEM closes the chain ITEM to ORDERS to CUSTOMER into a cycle of all
    // three, and the same vector is built into a new graph.
    references(customer, "LAST_ITEM_ID", item);
    Vector cyclic = GraphBuilder.buildForeignKeyGraph(tables).getCyclicVertices();
    assertTrue(cyclic.contains(customer) && cyclic.contains(order) && cyclic.contains(item));
  }
}
